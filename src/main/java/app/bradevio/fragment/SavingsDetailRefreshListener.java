/*
 * Handles a swipe on the detail screen. It stops the refresh spinner at once, then reruns the
 * detail fragment's populate on the root view given at construction.
 */
package app.bradevio.fragment;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SavingsDetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SavingsDetailFragment fragment;
    public final SwipeRefreshLayout refreshLayout;
    public final View rootView;
    public SavingsDetailRefreshListener(SavingsDetailFragment fragment, SwipeRefreshLayout refreshLayout, View rootView) {
        this.fragment = fragment; this.refreshLayout = refreshLayout; this.rootView = rootView;
    }

    @Override
    public void onRefresh() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        SavingsDetailFragment.retryPopulate(fragment, rootView);
    }
}
