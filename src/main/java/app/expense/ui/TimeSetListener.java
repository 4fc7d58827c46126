/*
 * Writes a time chosen in a time dialog into a text field. Hour and minute are passed with a ":"
 * separator to UiHelper.appendFormattedLong, and then the entry fragment's extraCount is appended,
 * formatted with its numberFormat.
 */
package app.expense.ui;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final ExpenseEntryFragment fragment;
    public final EditText timeField;
    @Override
    public void onTimeSet(TimePicker timePicker, int hour, int minute) {
        StringBuilder sb = new StringBuilder();
        UiHelper.appendFormattedLong(fragment.numberFormat, hour, sb, ":");
        UiHelper.appendFormattedLong(fragment.numberFormat, minute, sb, ":");
        // The last segment comes from the fragment's extraCount, not from the picker, which
        // supplies only hour and minute.
        sb.append(fragment.numberFormat.format(fragment.extraCount));
        String timeText = sb.toString();
        timeField.setText(timeText);
    }

    public TimeSetListener(ExpenseEntryFragment fragment, EditText timeField) {
        this.fragment = fragment;
        this.timeField = timeField;
    }
}
