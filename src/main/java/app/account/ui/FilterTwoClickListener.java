/*
 * Sets balanceFilter to 2 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class FilterTwoClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.balanceFilter = 2;
    }

    public FilterTwoClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
