/*
 * Payment amounts are boxed Doubles that may be null; nothing here derives total or net from the
 * others.
 */
package app.data.payment;

public class PaymentRecord {
    public int paymentNo;
    public String payer;
    public String payee;
    public Double amount;
    public Double tax;
    public Double total;
    public Double discount;
    public Double net;
}
