/*
 * Mutable holder of a bill's number, title, issuer, due date, status and payee.
 */
package app.data.bill;

public class BillRecord {
    public int billNo;
    public String title;
    public String issuer;
    public String dueDate;
    public String status;
    public String payee;
}
