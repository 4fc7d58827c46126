package app.bank.account;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * On a pull to refresh, stops the spinner when it is refreshing, then reloads the account details
 * into the same view.
 */
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BankAccountDetailFragment owner;
    public final SwipeRefreshLayout layout;
    public final View view;

    public RefreshListener(BankAccountDetailFragment owner, SwipeRefreshLayout layout, View view) {
        this.owner = owner;
        this.layout = layout;
        this.view = view;
    }

    @Override
    public void onRefresh() {
        if (layout.isRefreshing())
            layout.setRefreshing(false);
        BankAccountDetailFragment.reloadAccountDetails(owner, view);
    }
}
