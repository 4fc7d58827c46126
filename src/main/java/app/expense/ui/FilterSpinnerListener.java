/*
 * Keeps the entry fragment's card, account and bank selection in step with a spinner. The selected
 * position indexes the parallel items list to get a card id, and that card's account and bank ids
 * are then copied from the fragment's card list. Clearing the selection sets all three to zero.
 */
package app.expense.ui;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

public class FilterSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final ExpenseEntryFragment fragment;
    public final ArrayList items;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // items must hold card ids as Integers in the spinner's order; a position past its end
        // throws.
        fragment.cardId = (int) items.get(position);
        // If no card matches, accountId and bankId keep their earlier values; with duplicate ids
        // the last match wins.
        for (int i = 0; i < fragment.cards.size(); i++) {
            if (fragment.cards.get(i).id == fragment.cardId) {
                fragment.accountId = fragment.cards.get(i).accountId;
                fragment.bankId = fragment.cards.get(i).bankId;
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
        fragment.bankId = 0;
        fragment.accountId = 0;
        fragment.cardId = 0;
    }

    public FilterSpinnerListener(ExpenseEntryFragment fragment, ArrayList items) {
        this.fragment = fragment;
        this.items = items;
    }
}
