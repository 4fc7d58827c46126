/*
 * Plain holder for one computed warning row: every field is public and set directly by the code
 * that builds the list, with type choosing the category and the strings already formatted for
 * display.
 */
package app.data.warning;

/**
 * One line of the system warnings list (cards due, overdue and upcoming payments, reminders). It is
 * worked out from the records, not stored.
 */
public class SystemWarning {
    // 0 custom, 1 upcoming (within 30 days), 2 today, 3 overdue
    public int type;
    public String title;
    // due date ("en" form) and the text telling the days left
    public String date;
    public String remaining;
    // account name and its detail (card account and bank, ...)
    public String name;
    public String account;
    // time of the record ("en" form)
    public String time;
    public double amount;
    public String description;
}
