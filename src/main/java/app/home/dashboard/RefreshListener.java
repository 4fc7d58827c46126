/*
 * Handles swipe-to-refresh for HomeFragment: the spinner is hidden at once, then the summary is
 * reloaded only when the fragment's dependenciesReady flag is set.
 */
package app.home.dashboard;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final HomeFragment owner;
    public final SwipeRefreshLayout swipeRefreshDurum;

    public RefreshListener(HomeFragment owner, SwipeRefreshLayout swipeRefreshDurum) {
        this.owner = owner;
        this.swipeRefreshDurum = swipeRefreshDurum;
    }

    @Override
    public void onRefresh() {
        if (swipeRefreshDurum.isRefreshing()) {
            swipeRefreshDurum.setRefreshing(false);
        }
        // Until that flag is set, a pull only clears the spinner.
        if (owner.dependenciesReady) {
            owner.refreshSummary();
        }
    }
}
