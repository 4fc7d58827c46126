/*
 * Handles pull-to-refresh by asking the fragment to reload through loadWhenReady, then stops the
 * spinner at once. The reload may be deferred by polling and shows its own wait dialog.
 */
package app.bank.account;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class TransactionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final BankTransactionsFragment fragment;
    public final SwipeRefreshLayout layout;

    public TransactionRefreshListener(BankTransactionsFragment fragment, SwipeRefreshLayout layout) {
        this.fragment = fragment;
        this.layout = layout;
    }

    @Override
    public void onRefresh() {
        fragment.loadWhenReady();
        if (layout.isRefreshing()) {
            layout.setRefreshing(false);
        }
    }
}
