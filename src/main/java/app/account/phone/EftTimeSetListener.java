/*
 * Fills an EFT time field from a TimePickerDialog, formatting each part with the owning fragment's
 * twoDigitFormat.
 */
package app.account.phone;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

class EftTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    /**
     * Supplies both the number format and the seconds value, so the text depends on the fragment's
     * state when the user confirms.
     */
    final private EftFragment owner;
    final private EditText timeField;

    EftTimeSetListener(EftFragment owner, EditText timeField) {
        this.owner = owner;
        this.timeField = timeField;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
        StringBuilder sb = new StringBuilder();
        // Builds hour:minute:second. The seconds come from owner.reserved, not from the picker,
        // and no separator follows them.
        UiHelper.appendFormattedLong(owner.twoDigitFormat, selectedHour, sb, ":");
        UiHelper.appendFormattedLong(owner.twoDigitFormat, selectedMinute, sb, ":");
        sb.append(owner.twoDigitFormat.format(owner.reserved));
        // Replaces the field's text; hour 9, minute 5 and reserved 0 give "09:05:00" when the
        // format pads to two digits.
        timeField.setText(sb.toString());
    }
}
