package app.police.detail;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

/**
 * Reacts to tab selection in the policy list by reloading for the chosen tab.
 */
public class PolicyTabListener implements TabLayout.c_2 {
    public final PolicyListFragment fragment;
    public final View view;

    public PolicyTabListener(PolicyListFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void c(TabLayout.f tab) {
        // The tab position becomes the load offset, which the loader maps to a status value.
        this.fragment.loadOffset = tab.d;
        this.fragment.loadPolicies();
    }

    @Override
    public void a(TabLayout.f tab) {
    }

    @Override
    public void b(TabLayout.f tab) {
    }
}
