/*
 * Writes the time picked in a TimePickerDialog into one EditText as hour:minute:second, formatting
 * each part with the owning BankTransferFragment's decimalFormat.
 */
package app.bank.account;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class TimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final BankTransferFragment owner;
    public final EditText target;

    public TimeSetListener(BankTransferFragment owner, EditText target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        StringBuilder sb = new StringBuilder();
        // The picker gives no seconds, so the third part comes from the owner's second field
        // rather than from the dialog.
        sb.append(owner.decimalFormat.format(hourOfDay))
                .append(":")
                .append(owner.decimalFormat.format(minute))
                .append(":")
                .append(owner.decimalFormat.format(owner.second));
        target.setText(sb.toString());
    }

}
