/*
 * Writes the time picked in a TimePickerDialog into an EditText as hour:minute:second, each part
 * formatted by the owning EftFragment's decimalFormat.
 */
package app.bank.account;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class DetailTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final EftFragment owner;
    public final EditText timeField;

    public DetailTimeListener(EftFragment owner, EditText timeField) {
        this.owner = owner;
        this.timeField = timeField;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int selectedhour, int selectedminute) {
        StringBuilder tr = new StringBuilder();
        // The picker supplies only hour and minute, so the seconds part comes from the owner's
        // pendingValue.
        tr.append(owner.decimalFormat.format(selectedhour)).append(":")
                .append(owner.decimalFormat.format(selectedminute)).append(":")
                .append(owner.decimalFormat.format(owner.pendingValue));

        timeField.setText(tr.toString());
    }
}
