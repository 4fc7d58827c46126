/*
 * On swipe-to-refresh it clears the layout's refreshing indicator, if set. It then reloads the
 * paged list through the fragment's static reloadItems.
 */
package app.bankcard.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BankCardPagedListFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public ReloadRefreshListener(BankCardPagedListFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        BankCardPagedListFragment.reloadItems(fragment);
    }
}
