/*
 * Reloads the list whenever a status tab becomes selected, storing its position in loadOffset
 * first so PolicyListLoader picks the matching status. Reselecting or leaving a tab does nothing.
 */
package app.police.detail;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class PolicyTabListener implements TabLayout.OnTabSelectedListener {
    public final PolicyListFragment fragment;
    public final View view;

    public PolicyTabListener(PolicyListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Must be set before loadPolicies, because the delayed loader reads it when it runs.
        this.fragment.loadOffset = tab.getPosition();
        this.fragment.loadPolicies();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }
}
