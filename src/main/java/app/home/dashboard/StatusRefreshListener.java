/*
 * Pull-to-refresh handler for GeneralStatusFragment that clears the spinner and then asks the
 * fragment to reload its summary.
 */
package app.home.dashboard;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Holds the fragment and its layout so the spinner is stopped on the same view that fired the
 * callback.
 */
public class StatusRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final GeneralStatusFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public StatusRefreshListener(GeneralStatusFragment fragment, SwipeRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        // Any spinner still running is stopped before the reload, so the summary reload runs
        // whether or not a refresh was in progress.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        GeneralStatusFragment.loadSummaryOf(fragment);
    }
}
