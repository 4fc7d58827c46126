/*
 * Opens a date picker prefilled from the fragment's alternate date field; the text is split with
 * AppConstants.dateFormat, and the field itself is handed to showDatePicker along with the parsed
 * parts.
 */
package app.ui.actions;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

import app.util.codes.AppConstants;

public class AltDatePickerClickListener implements View.OnClickListener {
    public final EditText dateInput;
    public final TransactionDetailFragment fragment;

    public AltDatePickerClickListener(TransactionDetailFragment fragment, EditText dateInput) {
        this.fragment = fragment;
        this.dateInput = dateInput;
    }

    @Override
    public void onClick(View v) {
        // Geçerli tarih değerlerini oku, sonrasında düzenlemek için
        ArrayList<Integer> parts = (ArrayList<Integer>) fragment.oUtils.splitDate(dateInput.getText().toString(), AppConstants.dateFormat);
        // An empty split ends the click with no picker; index 0 is the day, 1 the month and 2 the
        // year, and the month is passed one lower, so 3 becomes 2.
        if (parts.size() <= 0)
            return;

        int year = parts.get(2);
        int month = parts.get(1) - 1;
        int day = parts.get(0);
        // Kullanıcıya tarih seçici dialogu göster
        fragment.oUtils.showDatePicker(fragment.baseContext, dateInput, year, month, day);

    }
}
