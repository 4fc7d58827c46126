/*
 * Writes the time chosen in a picker back into its field as hours, minutes and seconds separated
 * by colons. Each part is zero-padded with the owning fragment's decimalFormat.
 */
package app.cash.ui;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

public class TimePickerListener implements TimePickerDialog.OnTimeSetListener {
    public final CashOpeningFragment owner;
    public final EditText timeField;

    public TimePickerListener(CashOpeningFragment owner, EditText timeField) {
        this.owner = owner;
        this.timeField = timeField;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        StringBuilder timeBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(this.owner.decimalFormat, hour, timeBuilder, ":");
        UiHelper.appendFormattedLong(this.owner.decimalFormat,minute, timeBuilder, ":");
        // The picker gives no seconds, so the owner's pickSecond is used. bindData resets it to 0,
        // which makes the text end in "00".
        String timeText = timeBuilder.append(this.owner.decimalFormat.format(owner.pickSecond)).toString();
        this.timeField.setText(timeText);
    }
}
