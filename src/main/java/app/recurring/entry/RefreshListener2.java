package app.recurring.entry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Swipe-to-refresh callback that reloads the fragment's list.
 */
public class RefreshListener2 implements SwipeRefreshLayout.h
{
    public final RecurringPaymentFragment2 fragment;
    public final SwipeRefreshLayout layout;

    public RefreshListener2(RecurringPaymentFragment2 fragment, SwipeRefreshLayout layout)
    {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void a()
    {
        // The spinner is turned off before reloading, since loadItems shows its own loading
        // dialog.
        if (layout.d)
            layout.setRefreshing( false );

        fragment.loadItems();
    }
}
