package app.bankcard.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stops the pull-to-refresh spinner straight away, then reloads the list items without waiting for
 * the reload to finish.
 */
public class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BankCardListFragment2 fragment;
    public final SwipeRefreshLayout refreshLayout;

    public ReloadRefreshListener(BankCardListFragment2 fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        BankCardListFragment2.reloadItems(fragment);
    }
}
