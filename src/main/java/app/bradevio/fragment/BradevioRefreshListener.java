/*
 * Handles a pull-to-refresh on the bradevio list by stopping the swipe spinner and reloading
 * through BradevioListFragment.reloadItems.
 */
package app.bradevio.fragment;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh handler for the bradevio list.
 */
public class BradevioRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final BradevioListFragment fragment;
    public final SwipeRefreshLayout swipeRefreshLayout;

    public BradevioRefreshListener(BradevioListFragment fragment, SwipeRefreshLayout swipeRefreshLayout){
        this.fragment = fragment;
        this.swipeRefreshLayout = swipeRefreshLayout;
    }

    @Override
    public void onRefresh() {
        // The spinner stops before the reload, since loadItems shows its own loading dialog.
        if (this.swipeRefreshLayout.isRefreshing()) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
        BradevioListFragment.reloadItems(this.fragment);
    }
}
