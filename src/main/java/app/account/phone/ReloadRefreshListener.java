/*
 * Swipe-refresh handler for TransactionListFragment. It asks the fragment to reload through
 * loadWhenReady, then hides the indicator if it is still showing once that call returns.
 */
package app.account.phone;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TransactionListFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public ReloadRefreshListener(TransactionListFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        fragment.loadWhenReady();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
