package app.expense.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Handles pull-to-refresh events for expense detail rows.
 */
public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ExpenseListFragment owner;
    public final SwipeRefreshLayout refreshLayout;

    public DetailRefreshListener(ExpenseListFragment owner, SwipeRefreshLayout refreshLayout) {
        this.owner = owner;
        this.refreshLayout = refreshLayout;
    }

    /**
     * Stops the refresh indicator, then reloads the expenses.
     */
    @Override
    public void onRefresh() {
        // The indicator is cleared before reloading, so a reload that fails or takes long still
        // leaves no spinner showing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        // Reloads the expenses on each pull; this listener does no debouncing of its own.
        ExpenseListFragment.reloadExpenses(owner);
    }
}
