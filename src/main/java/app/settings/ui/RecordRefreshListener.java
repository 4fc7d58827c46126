/*
 * Handles pull-to-refresh on DatabaseDetailFragment by showing the backup info again once the
 * fragment is initialized.
 */
package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RecordRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final DatabaseDetailFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public RecordRefreshListener(DatabaseDetailFragment fragment, SwipeRefreshLayout refreshLayout){
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        if(fragment.initialized){
            fragment.showBackupInfo();
        }
        // The indicator is stopped even when no refresh ran, so each pull ends with the spinner
        // hidden.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
}
