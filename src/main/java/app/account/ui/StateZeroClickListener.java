/*
 * Sets descending to 0 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class StateZeroClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.descending = 0;
    }

    public StateZeroClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
