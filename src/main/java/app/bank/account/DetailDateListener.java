/*
 * Writes the date picked in a DatePickerDialog into an EditText as day.month.year, formatting day
 * and month through the owning EftFragment's decimalFormat.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

public class DetailDateListener implements DatePickerDialog.OnDateSetListener {
    public final EftFragment owner;
    public final EditText dateField;

    public DetailDateListener(EftFragment owner, EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
        StringBuilder tr = new StringBuilder();
        // DatePicker months are zero-based, so 1 is added; a selected month of 11 is written as
        // 12.
        tr.append(owner.decimalFormat.format(selectedday)).append(".")
                .append(owner.decimalFormat.format(selectedmonth + 1)).append(".")
                .append(selectedyear);
        dateField.setText(tr.toString());
    }
}
