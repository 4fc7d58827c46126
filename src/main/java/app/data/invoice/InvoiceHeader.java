/*
 * Invoice header with number, day and month as ints, plus customer and address.
 */
package app.data.invoice;

public  class InvoiceHeader {
    public int invoiceNo;
    public int day;
    public int month;
    public String customer;
    public String address;
}
