/*
 * Writes the date picked in a DatePickerDialog into the given text field as day, month and year
 * separated by dots, with day and month going through the owner's twoDigitFormat.
 */
package app.account.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final private EditText dateField;
    final private EftFragment owner;

    DateSetListener(EftFragment owner, EditText date) {
        this.owner = owner;
        this.dateField = date;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int yil, int ayInt, int gun) {
        StringBuilder sb = new StringBuilder();
        UiHelper.appendFormattedLong(owner.twoDigitFormat, gun, sb, ".");
        // DatePicker months run from 0 to 11, so ayInt 2 is written as month 3.
        UiHelper.appendFormattedLong(owner.twoDigitFormat, ayInt + 1, sb, ".");
        sb.append(yil);
        String date = sb.toString();
        dateField.setText(date);
    }
}
