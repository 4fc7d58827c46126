/*
 * Stores the id at the chosen spinner position in bankCardIndex. SaveTransactionListener requires
 * that id to be positive in the txtGelirGider flow when form.type is above zero.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the id of the selected income.
 */
public class IncomeSelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;

    public IncomeSelectListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.bankCardIndex = owner.incomeIds.get(position).intValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
