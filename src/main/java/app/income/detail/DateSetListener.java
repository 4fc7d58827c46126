/*
 * Writes the date picked in a DatePickerDialog into an EditText as day.month.year, padding day and
 * month with the owner's twoDigitFormat.
 */
package app.income.detail;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

class DateSetListener implements DatePickerDialog.OnDateSetListener
{
    private final EditText et;
    private final IncomeEntryFragment owner;

    DateSetListener(IncomeEntryFragment owner, EditText et)
    {
        this.owner = owner;
        this.et = et;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        StringBuilder sb = new StringBuilder();
        // The picker's month is zero-based, so month + 1 is shown; month 11 is written as 12.
        String strDate = sb.append(owner.twoDigitFormat.format(day)).append(".")
                            .append(owner.twoDigitFormat.format(month + 1)).append(".")
                            .append(year)
                            .toString();
        et.setText(strDate);
    }

}
