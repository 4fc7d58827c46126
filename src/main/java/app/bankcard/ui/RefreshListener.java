/*
 * On a swipe-to-refresh gesture it first stops the layout's refreshing indicator. It then asks the
 * detail fragment to rebuild its views from the root view kept at construction, so the rebuild
 * always uses that same view.
 */
package app.bankcard.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BankCardDetailFragment owner;
    public final SwipeRefreshLayout refreshLayout;
    public final View view;

    public RefreshListener(BankCardDetailFragment owner, SwipeRefreshLayout refreshLayout, View view) {
        this.owner = owner;
        this.refreshLayout = refreshLayout;
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // Clears the refreshing state only while the layout is refreshing.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        owner.setupViews(view);
    }
}
