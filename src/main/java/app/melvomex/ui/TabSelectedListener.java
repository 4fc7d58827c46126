/*
 * Maps the selected tab to a status filter for the fragment and refetches its list; reselecting or
 * unselecting a tab does nothing.
 */
package app.melvomex.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabSelectedListener implements TabLayout.OnTabSelectedListener {
    public final JobTrackingFragment owner;
    public final View view;

    public TabSelectedListener(JobTrackingFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The first tab sets the filter to 1; any later tab sets it to 0.
        owner.statusFilter = tab.getPosition() > 0 ? 0 : 1;
        owner.showLoadingAndFetch();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
