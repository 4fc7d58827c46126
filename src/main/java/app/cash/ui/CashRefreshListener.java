/*
 * On a swipe-to-refresh gesture, turns the spinner off at once if it is showing. It then asks
 * KasaDetailFragment.retryInit to rebuild the detail screen for the stored owner and view.
 */
package app.cash.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class CashRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final KasaDetailFragment owner;
    public final SwipeRefreshLayout swipeLayout;
    public final View view;

    @Override
    public void onRefresh() {
        if (swipeLayout.isRefreshing()) {
            swipeLayout.setRefreshing(false);
        }
        KasaDetailFragment.retryInit(owner, view);
    }

    public CashRefreshListener(KasaDetailFragment owner, SwipeRefreshLayout swipeLayout, View view) {
        this.owner = owner;
        this.swipeLayout = swipeLayout;
        this.view = view;
    }
}
