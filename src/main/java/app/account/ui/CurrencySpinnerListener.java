/*
 * Stores the chosen spinner position as sortBy on the shared AccountListFragment; nothing is
 * reloaded here.
 */
package app.account.ui;

import android.view.View;
import android.widget.AdapterView;

public class CurrencySpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AccountListFragment fragment;

    public CurrencySpinnerListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is stored as it is, so sortBy counts from 0 in the spinner's item order.
        fragment.sortBy = position;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
