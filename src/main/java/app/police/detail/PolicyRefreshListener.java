/*
 * Handles a swipe-to-refresh by ending the spinner at once and rerunning the fragment's initViews,
 * which recounts the stored policies and reloads the first tab.
 */
package app.police.detail;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class PolicyRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PolicyListFragment fragment;
    public final SwipeRefreshLayout refreshLayout;
    public final View rootView;

    public PolicyRefreshListener(PolicyListFragment fragment, SwipeRefreshLayout swipeRefreshLayout, View view) {
        this.fragment = fragment;
        this.refreshLayout = swipeRefreshLayout;
        this.rootView = view;
    }

    @Override
    public void onRefresh() {
        if (this.refreshLayout.isRefreshing()) {
            // The spinner is stopped before reloading; when records exist, the loading dialog from
            // loadPolicies shows progress instead.
            this.refreshLayout.setRefreshing(false);
        }
        PolicyListFragment.retryInitViews(this.fragment, this.rootView);
    }
}
