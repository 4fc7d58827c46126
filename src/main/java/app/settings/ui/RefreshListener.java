/*
 * Swipe-to-refresh rebuilds the fragment's spinners only once its data has loaded. The indicator
 * is then always switched off, because populateSpinners finishes before this returns.
 */
package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SystemSettingsFragment fragment;
    public final SwipeRefreshLayout layout;

    public RefreshListener(SystemSettingsFragment fragment, SwipeRefreshLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        if (fragment.dataLoaded) fragment.populateSpinners();
        if (layout.isRefreshing()) layout.setRefreshing(false);
    }
}
