/*
 * Handles pull-to-refresh on the backup screen by rerunning the fragment's setupViews, which
 * reloads the backup list, once its views are ready.
 */
package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ReloadOnRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DatabaseBackupFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public ReloadOnRefreshListener(
            DatabaseBackupFragment fragment,
            SwipeRefreshLayout refreshLayout
    ) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {

        if (this.fragment.viewsReady) {
            this.fragment.setupViews();
        }

        // The spinner is turned off right after the synchronous reload, including when the reload
        // was skipped.
        if (this.refreshLayout.isRefreshing()) {
            this.refreshLayout.setRefreshing(false);
        }

    }

}
