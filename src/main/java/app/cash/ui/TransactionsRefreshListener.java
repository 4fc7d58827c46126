/*
 * Handles the swipe-to-refresh gesture by asking the fragment to reload once its view is ready.
 */
package app.cash.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TransactionsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final CashTransactionsFragment fragment;
    public final SwipeRefreshLayout layout;

    public TransactionsRefreshListener(CashTransactionsFragment fragment, SwipeRefreshLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        fragment.loadWhenReady();
        // The refresh spinner is stopped at once, because loadWhenReady may only schedule a retry
        // and the load shows its own dialog.
        if(layout.isRefreshing()){ layout.setRefreshing(false); }
    }
}
