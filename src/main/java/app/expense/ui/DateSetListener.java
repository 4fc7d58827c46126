/*
 * Writes a date chosen in a date dialog into a text field. It builds the text from day, month and
 * year in that order, passing day and month with a "." separator to UiHelper.appendFormattedLong
 * using the entry fragment's numberFormat.
 */
package app.expense.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ExpenseEntryFragment fragment;
    public final EditText dateField;

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        UiHelper.appendFormattedLong(fragment.numberFormat, day, sb, ".");
        // The picker's month is zero-based, so 1 is added: picking March gives 3, not 2.
        UiHelper.appendFormattedLong(fragment.numberFormat, month + 1, sb, ".");
        sb.append(year);
        String dateText = sb.toString();
        dateField.setText(dateText);
    }

    public DateSetListener(ExpenseEntryFragment fragment, EditText dateField) {
        this.fragment = fragment;
        this.dateField = dateField;
    }
}
