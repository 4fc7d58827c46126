/*
 * Handles a pull-to-refresh on the detail screen by turning the refresh indicator off and then
 * reloading the details for the given view.
 */
package app.recurring.entry;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Stops the refresh indicator and reloads the details.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final RecurringDetailFragment host;
    public final SwipeRefreshLayout refreshLayout;
    public final View view;

    public RefreshListener(RecurringDetailFragment host, SwipeRefreshLayout refreshLayout, View view) {
        this.host = host;
        this.refreshLayout = refreshLayout;
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // The indicator is cleared before the reload starts, so it is off even if refreshDetails
        // throws.
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }
        RecurringDetailFragment.refreshDetails(host, this.view);
    }
}
