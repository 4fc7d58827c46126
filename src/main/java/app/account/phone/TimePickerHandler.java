/*
 * Writes a picked time into an EditText as hour:minute:pending, with each part formatted by the
 * cash form's DecimalFormat.
 */
package app.account.phone;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

import app.net.UiHelper;

public class TimePickerHandler implements TimePickerDialog.OnTimeSetListener {
    public final CashTransactionFragment formFragment;
    public final EditText editText;

    public TimePickerHandler(CashTransactionFragment formFragment, EditText editText) {
        this.formFragment = formFragment;
        this.editText = editText;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
        StringBuilder timeBuilder = new StringBuilder();
        // The format and pending are read from the fragment when the time is set, not when the
        // handler is built. The fragment must therefore be non-null, and its pending value at that
        // moment is the one shown.
        UiHelper.appendFormattedLong(formFragment.decimalFormat, hourOfDay, timeBuilder, ":");
        UiHelper.appendFormattedLong(formFragment.decimalFormat, minutes, timeBuilder, ":");
        // pending fills the last part, since the picker gives no value for it.
        timeBuilder.append(formFragment.decimalFormat.format(formFragment.pending));
        String time = timeBuilder.toString();
        editText.setText(time);
    }
}
