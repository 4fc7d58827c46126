/*
 * Connects a SwipeRefreshLayout to an IncomeTransactionsFragment: each pull calls the fragment's
 * loadWhenReady and then clears the spinner.
 */
package app.income.detail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Reloads the fragment's list when the user pulls down to refresh.
 */
public class TransactionsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Both references are fixed at construction and used on every refresh.
     */
    public final IncomeTransactionsFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public TransactionsRefreshListener(IncomeTransactionsFragment f, SwipeRefreshLayout refLayout) {
        fragment = f;
        refreshLayout = refLayout;
    }

    @Override
    public void onRefresh() {
        // Runs the reload first, then stops the refresh spinner at once. The loading dialog then
        // shows the progress instead.
        fragment.loadWhenReady();

        // The spinner is cleared after loadWhenReady returns, whatever that call did.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);

        }
    }
}
