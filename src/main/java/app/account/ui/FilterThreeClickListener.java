/*
 * Sets balanceFilter to 3 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class FilterThreeClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.balanceFilter = 3;
    }

    public FilterThreeClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
