/*
 * Writes a picked date into an EditText as day.month.year, formatting the day and the month
 * through the form's DecimalFormat.
 */
package app.account.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class DatePickerHandler implements DatePickerDialog.OnDateSetListener {
    public final CashTransactionFragment formFragment;
    public final EditText editText;
    public final java.text.DecimalFormat decimalFormat;

    public DatePickerHandler(CashTransactionFragment formFragment, EditText editText) {
        this.formFragment = formFragment;
        this.editText = editText;
        // The format is copied when the handler is built, so onDateSet never reads formFragment.
        this.decimalFormat = formFragment.decimalFormat;
    }

    // The opening-balance form uses the same date field format.
    public DatePickerHandler(AccountOpeningFragment formFragment, EditText editText) {
        // With the opening-balance form, formFragment stays null, which is harmless because only
        // the copied decimalFormat is used later.
        this.formFragment = null;
        this.editText = editText;
        this.decimalFormat = formFragment.decimalFormat;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        StringBuilder dateBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(decimalFormat, dayOfMonth, dateBuilder, ".");
        // DatePicker months start at 0, so the +1 turns the first month into 1.
        UiHelper.appendFormattedLong(decimalFormat, monthOfYear + 1, dateBuilder, ".");
        // The year is appended as it is, not through decimalFormat, and gets no separator after
        // it.
        dateBuilder.append(year);
        String date = dateBuilder.toString();
        editText.setText(date);
    }
}
