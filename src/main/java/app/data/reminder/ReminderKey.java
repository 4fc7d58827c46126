/*
 * Pairs a key number with a name; the empty constructor leaves them zero and null.
 */
package app.data.reminder;

public class ReminderKey {
    public int keyNo;
    public String keyName;

    public ReminderKey() {}

    public ReminderKey(int keyNo, String keyName) {
        this.keyNo = keyNo;
        this.keyName = keyName;
    }
}
