/*
 * Connects pull-to-refresh on the MelvoMex detail screen to the fragment's loadDetails, passing
 * the root view captured when the listener was built.
 */
package app.melvomex.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * this is responsible for what to do when data is refresh
 */

public class DetailRefreshListener implements SwipeRefreshLayout.OnRefreshListener  {

    /**
     * Holds the fragment and its root view so a refresh reruns loadDetails on the same view.
     */
    private  final MelvoMexDetailFragment fragment;
    private final SwipeRefreshLayout layout;
    /**
     * Passed unchanged to loadDetails, so if the fragment inflates a new view later, this listener
     * still refers to the old one.
     */
    private final View rootView;

    public DetailRefreshListener(MelvoMexDetailFragment fragment, SwipeRefreshLayout layout, View rootView) {
        this.fragment = fragment;
        this.layout = layout;
        this.rootView = rootView;
    }


    @Override
    public void onRefresh() {
        // The spinner is stopped before reloading; loadDetails runs on the same thread, so no
        // spinner shows while it works.
        if(layout.isRefreshing()){
            layout.setRefreshing(false);
        }
        fragment.loadDetails(rootView);
    }


}
