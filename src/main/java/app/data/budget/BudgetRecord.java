/*
 * Budget row whose limit, spent and remaining are boxed Doubles, so each may be null.
 */
package app.data.budget;

public class BudgetRecord {
    public int budgetNo;
    public int periodNo;
    public String category;
    public String label;
    public String note;
    public Double limit;
    public Double spent;
    public Double remaining;
}
