/*
 * Flow from a source to a destination, with ids, category, memo and a primitive amount.
 */
package app.data.cashflow;

public class CashflowRecord {
    public int flowId;
    public int periodId;
    public String source;
    public String destination;
    public String category;
    public String memo;
    public double amount;
}
