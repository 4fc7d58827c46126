/*
 * Writes the time chosen in a time picker into an EditText as three colon-separated parts.
 */
package app.bank.account;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class TimePickListener implements TimePickerDialog.OnTimeSetListener {

    public final BankaHesapDetayIslemNakitFragment timeFragment;
    public final EditText timeField;

    public TimePickListener(BankaHesapDetayIslemNakitFragment nakitFragment, EditText timeField) {
        super();
        this.timeFragment = nakitFragment;
        this.timeField = timeField;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        // Hour and minute come from the picker and the third part from the fragment's
        // pendingValue, each run through its decimalFormat, so hour 9 and minute 5 give format(9)
        // + ":" + format(5) + ":" + format(pendingValue).
        StringBuilder clock = new StringBuilder();
        clock.append(timeFragment.decimalFormat.format(hour)).append(":");
        clock.append(timeFragment.decimalFormat.format(minute)).append(":");
        clock.append(timeFragment.decimalFormat.format(timeFragment.pendingValue));
        timeField.setText(clock.toString());
    }
}
