/*
 * Writes the date picked in a DatePickerDialog into one EditText as day.month.year, formatting day
 * and month with the owning BankTransferFragment's decimalFormat.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {

    public final BankTransferFragment owner;
    public final EditText target;

    public DateSetListener(BankTransferFragment owner, EditText target) {
        this.owner = owner;
        this.target = target;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        StringBuilder sb = new StringBuilder();
        // The picker counts months from 0, so month 0 is written as 1. The year is appended
        // without going through decimalFormat.
        sb.append(this.owner.decimalFormat.format(dayOfMonth))
                .append(".")
                .append(this.owner.decimalFormat.format((month + 1)))
                .append(".")
                .append(year);
        this.target.setText(sb.toString());
    }

}
