/*
 * Recurring entry whose repeat and start are strings and whose amount is a primitive double
 * defaulting to zero.
 */
package app.data.recurring;

public class RecurringRecord {
    public int recurringNo;
    public int periodNo;
    public String title;
    public String repeat;
    public String note;
    public String start;
    public double amount;
}
