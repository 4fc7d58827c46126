/*
 * Copies a TimePickerDialog choice into an EditText of the account opening form, using the form
 * fragment's decimalFormat and its second field for the seconds.
 */
package app.account.phone;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

/**
 * Writes the time chosen in a TimePicker into a text field as hour:minute:second.
 */
public class OpeningTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final EditText timeText;
    /**
     * Read at the moment the user confirms, so later changes to its decimalFormat or second still
     * show up.
     */
    public final AccountOpeningFragment owner;

    public OpeningTimeSetListener(AccountOpeningFragment fragment, EditText textEdit) {
        owner = fragment;
        timeText = textEdit;
    }

    /**
     * TimePicker'da belirlenen zamanı gerekli sıraya yerleştir
     */
    @Override
    public void onTimeSet(TimePicker picker, int selectedHour, int selectedMinute) {
        StringBuilder builder = new StringBuilder();
        // Hour and minute each get the owner's number format and a ":" separator.
        UiHelper.appendFormattedLong(owner.decimalFormat, selectedHour, builder, ":");
        UiHelper.appendFormattedLong(owner.decimalFormat, selectedMinute, builder, ":");
        // The seconds come from owner.second, not from the picker.
        builder.append(owner.decimalFormat.format(owner.second));
        // The field's previous text is replaced; hour 14, minute 30 and second 0 give "14:30:00"
        // when decimalFormat pads to two digits.
        timeText.setText(builder.toString());
    }
}
