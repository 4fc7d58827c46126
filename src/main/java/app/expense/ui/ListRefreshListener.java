package app.expense.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles pull-to-refresh events for the transaction list.
 */
public class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final TransactionListFragment owner;
    public final SwipeRefreshLayout refreshLayout;

    public ListRefreshListener(TransactionListFragment owner, SwipeRefreshLayout refreshLayout) {
        this.owner = owner;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Reloads the list, then stops the refresh indicator.
     */
    @Override
    public void onRefresh() {
        // The indicator is cleared right after the load is requested, so it does not track when
        // loading actually finishes.
        owner.loadWhenReady();
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
