/*
 * Copies the chosen bank account's two ids from parallel lists into the detail fragment, where
 * SaveTransactionListener requires both to be positive.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the ids of the selected bank account.
 */
public class BankSelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;

    public BankSelectListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes spinnerIds and categoryIds directly, so both lists must line up with
        // the spinner's entries.
        owner.categoryIndex = owner.spinnerIds.get(position).intValue();
        owner.typeIndex = owner.categoryIds.get(position).intValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
