/*
 * Writes a time chosen in a TimePickerDialog into an EditText as hour:minute:third field, each
 * part formatted by the parent fragment's decimalFormat.
 */
package app.cash.ui;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final EditText editText;
    public final CashTransactionFragment parent;

    public TimeSetListener(CashTransactionFragment parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuilder timeFormat = new StringBuilder();
        // The third field is not supplied by the picker; it comes from the parent's pendingValue,
        // so its value depends on whatever that field holds when the time is set.
        timeFormat.append(parent.decimalFormat.format(hourOfDay)).append(":").append(parent.decimalFormat.format(minute)).append(":").append(parent.decimalFormat.format(parent.pendingValue));
        String inputMask = timeFormat.toString();
        editText.setText(inputMask);
    }
}
