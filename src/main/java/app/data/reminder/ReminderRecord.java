/*
 * Holds a reminder's number, repeat days, title and message, with getters for every field except
 * message.
 */
package app.data.reminder;

public class ReminderRecord {
    public int reminderNo;
    public int repeatDays;
    public String title;
    public String message;

    public int getReminderNo() {
        return reminderNo;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    public String getTitle() {
        return title;
    }
}
