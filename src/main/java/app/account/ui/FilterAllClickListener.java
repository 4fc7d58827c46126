/*
 * Sets balanceFilter to 0 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class FilterAllClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.balanceFilter = 0;
    }

    public FilterAllClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
