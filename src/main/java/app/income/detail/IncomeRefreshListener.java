/*
 * Handles swipe-to-refresh by turning the indicator off at once and then asking the owning
 * IncomeListFragment to reload its incomes.
 */
package app.income.detail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class IncomeRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final IncomeListFragment owner;
    public final SwipeRefreshLayout refreshLayout;

    public IncomeRefreshListener(IncomeListFragment owner, SwipeRefreshLayout refreshLayout) {
        this.owner = owner;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        // The indicator is cleared before loadIncomes, so it does not stay visible while the
        // reload runs.
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        this.owner.loadIncomes();
    }
}
