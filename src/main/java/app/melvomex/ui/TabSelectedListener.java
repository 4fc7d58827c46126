package app.melvomex.ui;

import android.view.View;

import com.google.android.material.tabs.TabLayout;

public class TabSelectedListener implements TabLayout.c_2 {
    public final JobTrackingFragment owner;
    public final View view;

    public TabSelectedListener(JobTrackingFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void c(TabLayout.f tab) {
        // Tab 0 maps to filter 1 and every later tab maps to 0. This matches setupView, which
        // starts with filter 1 on the first tab.
        owner.statusFilter = tab.d > 0 ? 0 : 1;
        owner.showLoadingAndFetch();
    }

    @Override
    public void a(TabLayout.f tab) {
    }

    @Override
    public void b(TabLayout.f tab) {
    }
}
