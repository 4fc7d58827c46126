/*
 * Three boxed Double totals, paid, unpaid and overdue, each null until assigned.
 */
package app.data.payment;

public class PaymentTotals {
    public Double paid;
    public Double unpaid;
    public Double overdue;
}
