/*
 * Reminder detail with a number, an integer interval, a title, a message and a target.
 */
package app.data.reminder;

public class ReminderDetail {
    public int detailNo;
    public int interval;
    public String title;
    public String message;
    public String target;
}
