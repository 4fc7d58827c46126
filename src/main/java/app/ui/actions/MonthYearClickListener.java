/*
 * Shows a month-and-year picker for the range field, prefilled from its current text through the
 * fragment's oUtils.splitTime and showTimePicker.
 */
package app.ui.actions;

import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;

public class MonthYearClickListener implements View.OnClickListener {
    public final TransactionDetailFragment fragment;
    public final EditText rangeInput;

    public MonthYearClickListener(TransactionDetailFragment fragment, EditText rangeInput) {
        this.fragment = fragment;
        this.rangeInput = rangeInput;
    }

    @Override
    public void onClick(View v) {
        // Geçerli değerden yıl ve ay değerlerini al
        ArrayList<Integer> parts = (ArrayList<Integer>) fragment.oUtils.splitTime(rangeInput.getText().toString());
        // An empty split ends the click with no picker; index 0 is the month and 1 the year, and
        // unlike the date listeners the month is passed unchanged.
        if (parts.size() <= 0)
            return;

        int month = parts.get(0);
        int year = parts.get(1);

        // Geçerli UI değerlerine göre seçiciyi göster
        fragment.oUtils.showTimePicker(fragment.baseContext, rangeInput, month, year);
    }
}
