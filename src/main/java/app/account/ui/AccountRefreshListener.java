/*
 * Handles the pull-to-refresh gesture for AccountListFragment. It stops the swipe spinner at once
 * and reloads through loadWhenReady, where the loading dialog from refreshAccounts takes over as
 * the progress indicator.
 */
package app.account.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class AccountRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final AccountListFragment fragment;
    public final SwipeRefreshLayout swipeLayout;

    @Override
    public void onRefresh() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        fragment.loadWhenReady();
    }

    public AccountRefreshListener(AccountListFragment fragment, SwipeRefreshLayout swipeLayout) {
        this.fragment = fragment;
        this.swipeLayout = swipeLayout;
    }
}
