/*
 * Handles pull-to-refresh on the expense detail screen. It stops the refresh indicator at once and
 * rebuilds the fragment's content from the stored root view through
 * ExpenseDetailFragment.refreshView.
 */
package app.expense.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final ExpenseDetailFragment fragment;
    public final SwipeRefreshLayout layout;
    public final View view;

    @Override
    public void onRefresh() {
        // The indicator is cleared before reloading, because the reload shows no progress of its
        // own and may only reschedule itself when the fragment is not ready.
        if (layout.isRefreshing()) {
            layout.setRefreshing(false);
        }
        ExpenseDetailFragment.refreshView(fragment, view);
    }

    public RefreshListener(ExpenseDetailFragment fragment, SwipeRefreshLayout layout, View view) {
        this.fragment = fragment;
        this.layout = layout;
        this.view = view;
    }
}
