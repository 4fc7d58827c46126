/*
 * Sets balanceFilter to 1 on the shared AccountListFragment; the list reloads when
 * DetailsToggleListener closes the filter panel.
 */
package app.account.ui;

import android.view.View;

public class FilterOneClickListener implements View.OnClickListener {
    public final AccountListFragment fragment;

    @Override
    public void onClick(View view) {
        fragment.balanceFilter = 1;
    }

    public FilterOneClickListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
