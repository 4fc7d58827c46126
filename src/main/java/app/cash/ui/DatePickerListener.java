/*
 * Writes the date chosen in a picker back into its field as day, month and year separated by dots.
 * Day and month are zero-padded with the owning fragment's decimalFormat, which bindData must
 * already have set.
 */
package app.cash.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final CashOpeningFragment owner;
    public final EditText dateField;

    public DatePickerListener(CashOpeningFragment owner, EditText dateField) {
        this.owner = owner;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        StringBuilder dateBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(this.owner.decimalFormat, day, dateBuilder, ".");
        // The picker reports months from zero, so 1 is added and index 0 is written as "01".
        UiHelper.appendFormattedLong(this.owner.decimalFormat,month + 1, dateBuilder, ".");
        String dateText = dateBuilder.append(year).toString();
        this.dateField.setText(dateText);
    }
}
