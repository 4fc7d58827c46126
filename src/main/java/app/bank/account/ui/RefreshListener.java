/*
 * Reloads the bank's summary and accounts when the user pulls to refresh.
 */
package app.bank.account.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    private final BankAccountFragment owner;

    public RefreshListener(BankAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {

        // The spinner is stopped here first, because refreshData never touches refreshLayout.
        if (owner.refreshLayout.isRefreshing()) {
            owner.refreshLayout.setRefreshing(false);
        }

        owner.refreshData();

    }

}
