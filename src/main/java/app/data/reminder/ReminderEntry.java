/*
 * Reminder entry with text fields and a sent flag that starts false.
 */
package app.data.reminder;

public class ReminderEntry {
    public int entryNo;
    public String title;
    public String subject;
    public String body;
    public String recipient;
    public boolean sent = false;
}
