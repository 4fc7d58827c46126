/*
 * Mutable pair of an integer count and a text label.
 */
package app.data.bill;

public class BillSummary {
    public int count;
    public String label;
}
