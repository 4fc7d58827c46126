/*
 * Connects pull-to-refresh on RecurringPaymentListFragment to its loadItems.
 */
package app.recurring.entry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback that reloads the fragment's list.
 */
public class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    /**
     * Kept final so each refresh acts on the fragment and layout the listener was built for.
     */
    public final RecurringPaymentListFragment fragment;
    public final SwipeRefreshLayout layout;

    public ListRefreshListener(RecurringPaymentListFragment fragment, SwipeRefreshLayout layout)
    {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onRefresh()
    {
        // The spinner is turned off before reloading, since loadItems shows its own loading
        // dialog.
        if (layout.isRefreshing())
            layout.setRefreshing( false );

        // loadItems returns silently until the fragment has created its helpers and list, so a
        // refresh before then does nothing.
        fragment.loadItems();
    }
}
