/*
 * Pull-to-refresh handler for the other-payment detail screen, delegating the reload to the
 * fragment's static refreshDetails with the view captured at construction.
 */
package app.accounting.entry;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Reloads the detail view when the user pulls to refresh.
 */
public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SwipeRefreshLayout refreshLayout;
    public final View view;
    public final OtherPaymentDetailFragment form;

    public DetailRefreshListener(OtherPaymentDetailFragment owner, SwipeRefreshLayout refreshLayout, View view) {
        this.refreshLayout = refreshLayout;
        this.view = view;
        form = owner;
    }

    @Override
    public void onRefresh() {
        // The spinner is stopped before the reload, so it doesn't stay visible while data loads.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }

        // The view passed is the one given to the constructor, so the reload always targets that
        // view even if the fragment has since built another.
        OtherPaymentDetailFragment.refreshDetails(form, view);
    }
}
