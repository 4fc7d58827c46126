/*
 * Schedule spanning start and end month ints, with nullable Double first, last and total amounts.
 */
package app.data.payment;

public class PaymentSchedule {
    public int startMonth;
    public int endMonth;
    public String label;
    public String note;
    public String status;
    public Double firstAmount;
    public Double lastAmount;
    public Double totalAmount;
}
