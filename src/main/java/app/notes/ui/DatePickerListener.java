/*
 * Shows a date chosen in a date dialog as text in one input field. NoteEditFragment builds this
 * listener, and the owner's decimalFormat pads the day and month.
 */
package app.notes.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.google.android.material.textfield.TextInputEditText;

import app.net.UiHelper;

public class DatePickerListener implements DatePickerDialog.OnDateSetListener {
    public final NoteEditFragment owner;
    public final TextInputEditText dateField;

    public DatePickerListener(NoteEditFragment fragment, TextInputEditText field) {
        this.owner = fragment;
        this.dateField = field;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {
        StringBuilder sb = new StringBuilder();
        UiHelper.appendFormattedLong(owner.decimalFormat, selectedDay, sb, ".");
        // DatePicker months start at 0, so 1 is added before formatting; a month index of 2 is
        // written as "03".
        UiHelper.appendFormattedLong(owner.decimalFormat, selectedMonth + 1, sb, ".");
        String date = sb.append(selectedYear).toString();
        dateField.setText(date);
    }
}
