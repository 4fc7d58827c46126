/*
 * Recurring detail with a number plus title, category, note, status and date as strings.
 */
package app.data.recurring;

public class RecurringDetail {
    public int detailNo;
    public String title;
    public String category;
    public String note;
    public String status;
    public String date;
}
