/*
 * Handles the pull-to-refresh gesture on the transaction detail screen. It stops the spinner if it
 * is still running, then rebuilds the detail panel through
 * TransactionDetailFragment.showDetailsFor, using the stored fragment and root view.
 */
package app.ui.actions;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final TransactionDetailFragment fragment;
    public final SwipeRefreshLayout refreshLayout;
    public final View rootView;

    public DetailRefreshListener(TransactionDetailFragment fragment, SwipeRefreshLayout refreshLayout, View rootView){

        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
        this.rootView = rootView;
    }

    @Override
    public void onRefresh() {
        if(refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);

        TransactionDetailFragment.showDetailsFor(fragment, rootView);
    }
}
