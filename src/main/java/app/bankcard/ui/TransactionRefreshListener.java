/*
 * Links a pull-to-refresh gesture to a TransactionListFragment's loadWhenReady. It keeps the
 * layout so it can clear the swipe spinner once the reload has started.
 */
package app.bankcard.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TransactionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final TransactionListFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public TransactionRefreshListener(TransactionListFragment fragment, SwipeRefreshLayout swipeRefreshLayout){
        this.fragment = fragment;
        this.refreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {

        // Runs a full reload. The loading dialog takes over from the swipe spinner, which is
        // stopped straight away.
        fragment.loadWhenReady();

        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
    }
}
