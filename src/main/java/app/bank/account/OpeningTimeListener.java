/*
 * Writes a picked time into the opening screen's time field as hour:minute:second, each part
 * padded to two digits by the owner's df.
 */
package app.bank.account;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

public class OpeningTimeListener implements TimePickerDialog.OnTimeSetListener {
    public final BankAccountOpeningFragment owner;
    public final EditText timeField;

    public OpeningTimeListener(BankAccountOpeningFragment owner, EditText timeField) {
        this.owner = owner;
        this.timeField = timeField;
    }

    @Override
    public void onTimeSet(TimePicker timepicker, int selectedhour, int selectedminute) {
        StringBuilder tr = new StringBuilder();
        // Seconds come from owner.sn, which loadData sets to 0; so 9 and 5 become "09:05:00".
        tr.append(owner.df.format(selectedhour)).append(":")
                .append(owner.df.format(selectedminute)).append(":")
                .append(owner.df.format(owner.sn));

        timeField.setText(tr.toString());
    }
}
