/*
 * Writes the time picked in a TimePickerDialog into an EditText as hour:minute:second, formatting
 * each part with the owner's twoDigitFormat.
 */
package app.income.detail;

import android.app.TimePickerDialog;
import android.widget.EditText;
import android.widget.TimePicker;

class TimeSetListener implements TimePickerDialog.OnTimeSetListener
{
    private final EditText et;
    private final IncomeEntryFragment owner;

    TimeSetListener(IncomeEntryFragment owner, EditText et)
    {
        this.owner = owner;
        this.et = et;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minutes)
    {
        StringBuilder sb = new StringBuilder();
        // The picker supplies only hour and minute, so the third part is taken from
        // owner.pendingValue.
        String strDate = sb.append(owner.twoDigitFormat.format(hour)).append(":")
                .append(owner.twoDigitFormat.format(minutes)).append(":")
                .append(owner.twoDigitFormat.format(owner.pendingValue))
                .toString();
        et.setText(strDate);
    }

}
