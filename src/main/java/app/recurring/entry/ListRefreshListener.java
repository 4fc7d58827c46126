package app.recurring.entry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback that reloads the fragment's list.
 */
public class ListRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    public final RecurringPaymentFragment2 fragment;
    public final SwipeRefreshLayout layout;

    public ListRefreshListener(RecurringPaymentFragment2 fragment, SwipeRefreshLayout layout)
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

        fragment.loadItems();
    }
}
