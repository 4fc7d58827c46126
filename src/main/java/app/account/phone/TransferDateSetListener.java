/*
 * Date picker callback that writes the chosen date into the given field as day.month.year, padding
 * day and month through the fragment's two-digit format.
 */
package app.account.phone;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import app.net.UiHelper;

public class TransferDateSetListener implements DatePickerDialog.OnDateSetListener {

    public final AccountTransferFragment fragment;
    public final EditText dateField;

    public TransferDateSetListener(AccountTransferFragment fragment, EditText dateField) {
        this.fragment = fragment;
        this.dateField = dateField;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        StringBuilder dateBuilder = new StringBuilder();
        UiHelper.appendFormattedLong(fragment.twoDigitFormat, dayOfMonth, dateBuilder, ".");
        // DatePicker months are zero-based, hence the + 1: day 5 with month index 2 gives "05.03."
        // followed by the year.
        UiHelper.appendFormattedLong(fragment.twoDigitFormat, month + 1, dateBuilder, ".");
        dateBuilder.append(year);
        String selectedDate = dateBuilder.toString();
        dateField.setText(selectedDate);
    }
}
