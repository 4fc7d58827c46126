package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh for the password settings screen.
 */
public class ProfileRefreshListener implements SwipeRefreshLayout.h{
    public final PasswordSettingsFragment parentFragment;
    public final SwipeRefreshLayout layout;

    public ProfileRefreshListener(PasswordSettingsFragment parentFragment, SwipeRefreshLayout layout) {
        this.parentFragment = parentFragment;
        this.layout = layout;
    }

    @Override
    public void a() {
        PasswordSettingsFragment.refreshPasswordState(parentFragment);
        // The spinner is stopped only if it is still showing, after the state has been reread.
        if (layout.d) {
            layout.setRefreshing(false);
        }
    }
}
