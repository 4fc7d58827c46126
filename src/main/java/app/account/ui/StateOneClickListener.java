/*
 * Sets descending to 1 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class StateOneClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.descending = 1;
    }

    public StateOneClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
