/*
 * Time-picker callback that writes the picked hour and minute into the given EditText as three
 * colon-separated parts. Each part is formatted by the fragment's twoDigitFormat, and the third
 * part comes from the fragment's reserved field.
 */
package app.account.phone;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class TransferTimeSetListener implements TimePickerDialog.OnTimeSetListener {

    public final AccountTransferFragment kVmfrg;
    public final EditText editText;

    public TransferTimeSetListener(AccountTransferFragment vmfrg, EditText edt) {
        kVmfrg = vmfrg;
        editText = edt;
    }

    @Override
    public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        StringBuilder time = new StringBuilder();
        time.append(kVmfrg.twoDigitFormat.format(hourOfDay)).append(":").append(kVmfrg.twoDigitFormat.format(minute)).append(":").append(kVmfrg.twoDigitFormat.format(kVmfrg.reserved));
        editText.setText(time.toString());
    }
}
