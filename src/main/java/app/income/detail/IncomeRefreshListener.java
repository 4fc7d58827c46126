package app.income.detail;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class IncomeRefreshListener implements SwipeRefreshLayout.h {
    public final IncomeListFragment owner;
    public final SwipeRefreshLayout refreshLayout;

    public IncomeRefreshListener(IncomeListFragment owner, SwipeRefreshLayout refreshLayout) {
        this.owner = owner;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void a() {
        if (this.refreshLayout.d) {
            this.refreshLayout.setRefreshing(false);
        }
        IncomeListFragment.loadIncomesDeferred(this.owner);
    }
}
