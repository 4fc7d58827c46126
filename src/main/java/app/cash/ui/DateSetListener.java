/*
 * Writes a date chosen in a DatePickerDialog into an EditText as day.month.year, with day and
 * month formatted by the parent fragment's decimalFormat.
 */
package app.cash.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EditText editText;
    public final CashTransactionFragment parent;

    public DateSetListener(CashTransactionFragment parent, EditText editText) {
        this.parent = parent;
        this.editText = editText;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        StringBuilder dateFormat = new StringBuilder();
        // DatePicker reports months from 0, so 1 is added; a date picked in January arrives with
        // monthOfYear 0 and is written as month 1.
        dateFormat.append(parent.decimalFormat.format(dayOfMonth)).append(".").append(parent.decimalFormat.format(monthOfYear + 1)).append(".").append(year);
        String inputMask = dateFormat.toString();
        editText.setText(inputMask);
    }
}
