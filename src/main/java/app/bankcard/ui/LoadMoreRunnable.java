/*
 * Appends the next page of the list fragment's already loaded items to its adapter.
 * ScrollLoadListener posts it with a 500 ms delay.
 */
package app.bankcard.ui;

import android.view.View;

import app.data.note.BankCard;
import app.net.UiHelper;

import java.util.ArrayList;

public class LoadMoreRunnable implements Runnable {
    private final BankCardPagedListFragment fragment;
    public final app.adapters.bank.CreditCardAdapter adapter;

    public LoadMoreRunnable(BankCardPagedListFragment fragment) {
        this.fragment = fragment;
        this.adapter = fragment.adapter;
    }

    @Override
    public void run() {
        if (adapter != fragment.adapter) return; // a later reload replaced the list this page was meant for
        // A list no longer than one page is passed whole, and hasMore is left as it was.
        if (fragment.totalCount <= fragment.pageSize) {
            fragment.pgbCards.setVisibility(View.GONE);
            fragment.adapter.updateCards(fragment.items);
        } else {
            ArrayList<BankCard> nextItems = new ArrayList<BankCard>();
            // Example with pageSize 10 and 25 items: loadedCount 10 and pageNumber 2 give indexes
            // 10 to 20. The next run gives 20 to 30, capped at 25.
            fragment.pageStart = fragment.loadedCount;
            fragment.pageEnd = fragment.pageSize * fragment.pageNumber;
            if (fragment.pageEnd > fragment.totalCount) {
                fragment.pageEnd = fragment.totalCount;
            }
            // The helper copies the item at i and returns the next index
            for (int i = fragment.pageStart; i < fragment.pageEnd; ) {
                fragment.loadedCount++;
                i = UiHelper.copyItemAndSum(fragment.items, i, nextItems, i, 1);
            }
            fragment.pageNumber++;
            fragment.pgbCards.setVisibility(View.GONE);
            fragment.adapter.updateCards(nextItems);
            // Becomes false once every item is loaded, which stops ScrollLoadListener from posting
            // more runs.
            fragment.hasMore = (fragment.loadedCount < fragment.totalCount) ? true : false;
        }
    }
}
