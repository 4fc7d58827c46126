/*
 * Writes a picked date into the opening screen's date field as day.month.year, padding day and
 * month with the owner's "00" DecimalFormat.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

public class OpeningDateListener implements DatePickerDialog.OnDateSetListener {
    public final BankAccountOpeningFragment owner;
    public final EditText dateField;

    public OpeningDateListener(BankAccountOpeningFragment owner, EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
        StringBuilder tr = new StringBuilder();
        // Months are zero-based in DatePicker; for example day 5 and month index 8 become "05.09"
        // followed by the year.
        tr.append(owner.df.format(selectedday)).append(".")
                .append(owner.df.format(selectedmonth + 1)).append(".")
                .append(selectedyear);
        dateField.setText(tr.toString());
    }
}
