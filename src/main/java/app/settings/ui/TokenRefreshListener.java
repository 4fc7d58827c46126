/*
 * Handles pull-to-refresh on TokenFragment. It reloads token data only once the fragment's
 * viewReady is true, then stops the refresh indicator either way, so the spinner does not stay up
 * when no reload happens.
 */
package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TokenRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final TokenFragment fragment;
    public final SwipeRefreshLayout refreshLayout;

    public TokenRefreshListener(TokenFragment fragment, SwipeRefreshLayout refreshLayout){
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        if(fragment.viewReady){
            fragment.loadTokenData();
        }
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
}
