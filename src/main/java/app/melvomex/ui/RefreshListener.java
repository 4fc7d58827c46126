/*
 * Runs setupView again on a swipe refresh, which recounts the records and refetches the list.
 */
package app.melvomex.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final JobTrackingFragment owner;
    public final SwipeRefreshLayout layout;
    public final View view;

    public RefreshListener(JobTrackingFragment owner, SwipeRefreshLayout layout, View view) {
        this.owner = owner;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onRefresh() {
        // The refresh indicator is turned off at once, because the reload shows its own loading
        // dialog.
        if (layout.isRefreshing()) {
            layout.setRefreshing(false);
        }
        JobTrackingFragment.retrySetup(owner, view);
    }
}
