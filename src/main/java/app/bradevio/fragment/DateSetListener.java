/*
 * Writes the date chosen in a DatePickerDialog into the EditText as day, month and year, with day
 * and month padded through the host's twoDigitFormat and joined by dots.
 */
package app.bradevio.fragment;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final BradevioDetayFragment host;
    public final EditText input;

    public DateSetListener(BradevioDetayFragment host, EditText input) {
        this.host = host;
        this.input = input;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        StringBuilder builder = new StringBuilder();
        UiHelper.appendFormattedLong(this.host.twoDigitFormat, day, builder, ".");
        // DatePicker months count from zero, so picker month 0 is written as month 1 before
        // padding.
        UiHelper.appendFormattedLong(this.host.twoDigitFormat, month + 1, builder, ".");
        String dateText = builder.append(year).toString();
        this.input.setText(dateText);
    }
}
