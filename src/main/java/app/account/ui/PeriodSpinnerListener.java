/*
 * Stores the chosen spinner position as groupFilter on the shared AccountListFragment; nothing is
 * reloaded here.
 */
package app.account.ui;

import android.view.View;
import android.widget.AdapterView;

public class PeriodSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AccountListFragment fragment;

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The position counts from 0 in item order, and onNothingSelected leaves the previous
        // value in place.
        fragment.groupFilter = position;
    }

    public PeriodSpinnerListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
