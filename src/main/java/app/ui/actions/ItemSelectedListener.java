/*
 * Records the spinner position chosen in the transaction detail fragment's iSelectedID.
 */
package app.ui.actions;

import android.view.View;
import android.widget.AdapterView;

public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final TransactionDetailFragment owner;

    public ItemSelectedListener(TransactionDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The value stored is the list position, not the row id.
        owner.iSelectedID = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, the value falls back to 0, the same value as the first position.
        owner.iSelectedID = 0;
    }
}
