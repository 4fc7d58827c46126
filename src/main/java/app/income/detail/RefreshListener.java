/*
 * Swipe-to-refresh handler that turns off the refresh spinner if it is showing, then asks the
 * owning IncomeDetailFragment to reinitialize the view it was given at construction.
 */
package app.income.detail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SwipeRefreshLayout refreshLayout;
    public final View view;
    public final IncomeDetailFragment fragment;

    public RefreshListener(IncomeDetailFragment fragment, SwipeRefreshLayout refreshLayout, View view) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.view = view;
    }

    @Override
    public void onRefresh() {
        if (refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
        fragment.retryInitialize(view);
    }
}
