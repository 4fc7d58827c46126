/*
 * Invoice line whose quantity, price and total are kept as strings, not numbers.
 */
package app.data.invoice;

public class InvoiceLine {
    public int lineNo;
    public String product;
    public String unit;
    public String quantity;
    public String price;
    public String total;
}
