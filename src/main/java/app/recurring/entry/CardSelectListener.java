/*
 * Copies the chosen bank card's ids into categoryIndex and subCategoryIndex, the pair
 * SaveTransactionListener checks for a txtBankaKarti payment.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stores the ids of the selected bank card.
 */
public class CardSelectListener implements AdapterView.OnItemSelectedListener {
    public final RecurringDetailFragment owner;

    public CardSelectListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // spinnerIds and subCategoryIds must be parallel to the spinner's entries; nothing is
        // cleared when the selection goes away.
        owner.categoryIndex = owner.spinnerIds.get(position).intValue();
        owner.subCategoryIndex = owner.subCategoryIds.get(position).intValue();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
