/*
 * Stores the id at the chosen spinner position in expenseTypeIndex. SaveTransactionListener
 * requires that id to be positive in the txtGelirGider flow when form.type is zero or below.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the id of the selected expense.
 */
public class ExpenseSelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;

    public ExpenseSelectListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        owner.expenseTypeIndex = owner.expenseIds.get(position).intValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
