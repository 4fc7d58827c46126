/*
 * Writes the date chosen in a picker into a text field as day, month and year separated by dots,
 * with day and month each run through the form fragment's decimalFormat_00.
 */
package app.police.detail;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class PolicyDatePickListener implements DatePickerDialog.OnDateSetListener {
    public final PoliceFormFragment fragment;
    public final EditText textField;

    public PolicyDatePickListener(PoliceFormFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.textField = editText;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        StringBuilder dateBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(this.fragment.decimalFormat_00, dayOfMonth, dateBuilder, ".");
        // DatePicker months are 0-based, so index 0 is written as 1 and index 11 as 12.
        UiHelper.appendFormattedLong(this.fragment.decimalFormat_00, month + 1, dateBuilder, ".");
        // The year is appended as a plain number, with no format and no trailing separator.
        dateBuilder.append(year);
        this.textField.setText(dateBuilder.toString());
    }
}
