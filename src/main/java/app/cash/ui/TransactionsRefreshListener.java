package app.cash.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh handler that reloads the fragment's transaction list.
 */
public class TransactionsRefreshListener implements SwipeRefreshLayout.h {

    public final CashTransactionsFragment fragment;
    public final SwipeRefreshLayout layout;

    public TransactionsRefreshListener(CashTransactionsFragment fragment, SwipeRefreshLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void a() {
        fragment.loadWhenReady();
        // Stops the spinner right after the reload call. The list may still be waiting on its own
        // retries.
        if(layout.d){ layout.setRefreshing(false); }
    }
}
