/*
 * Writes the date chosen in the picker into the given field as day and month, each formatted with
 * the owner's decimalFormat and followed by a dot, then the year unpadded. decimalFormat is set in
 * loadData, so it must run first.
 */
package app.bank.account;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final BankaHesapDetayIslemNakitFragment owner;
    public final EditText dateField;

    public DatePickerListener(BankaHesapDetayIslemNakitFragment owner, EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        StringBuilder sb = new StringBuilder();
        UiHelper.appendFormattedLong(owner.decimalFormat, dayOfMonth, sb, ".");
        // DatePicker months are zero-based, so 1 is added to get the calendar month.
        UiHelper.appendFormattedLong(owner.decimalFormat, month + 1, sb, ".");
        String date = sb
                .append(year)
                .toString();

        dateField.setText(date);
    }
}
