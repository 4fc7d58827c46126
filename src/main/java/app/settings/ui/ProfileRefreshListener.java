/*
 * Pull-to-refresh handler for the password settings screen: it re-reads the stored password state,
 * then stops the refresh spinner.
 */
package app.settings.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ProfileRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final PasswordSettingsFragment parentFragment;
    public final SwipeRefreshLayout layout;

    public ProfileRefreshListener(PasswordSettingsFragment parentFragment, SwipeRefreshLayout layout) {
        this.parentFragment = parentFragment;
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        PasswordSettingsFragment.refreshPasswordState(parentFragment);
        // Turns the spinner off only if it is still running, after the state has been re-read
        // synchronously.
        if (layout.isRefreshing()) {
            layout.setRefreshing(false);
        }
    }
}
