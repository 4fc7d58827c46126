/*
 * Hands the next page of the owner fragment's transactions to its adapter, reading and advancing
 * the paging fields shared on CashTransactionsFragment. A total no larger than one page is passed
 * whole instead.
 */
package app.cash.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.reminder.Transaction;
import app.net.UiHelper;

// Loads the next page of transactions into the adapter
public class PageLoader implements Runnable {
    @Override
    public void run() {
        if (adapter != ownerFragment.adapter) return; // a later reload replaced the list this page was meant for

        int rowOffset;
        if (ownerFragment.totalCount <= ownerFragment.pageSize) {
            ownerFragment.progressBar.setVisibility(View.GONE);
            ownerFragment.adapter.updateItems(ownerFragment.transactions);
            return;
        }

        ArrayList<Transaction> pageTransactions = new ArrayList<>();
        ownerFragment.scrollOffset = ownerFragment.pageOffset;
        // Example: pageSize 20, pageNumber 3 and totalCount 45 give lastOffset 60, which is capped
        // to 45 below.
        ownerFragment.lastOffset = ownerFragment.pageSize * ownerFragment.pageNumber;

        if (ownerFragment.lastOffset > ownerFragment.totalCount)
            ownerFragment.lastOffset = ownerFragment.totalCount;

        rowOffset = ownerFragment.scrollOffset;
        // pageOffset grows by one per loop pass, and hasMorePages turns false once pageOffset
        // reaches totalCount.
        while (rowOffset < ownerFragment.lastOffset) {
            ownerFragment.pageOffset++;
            rowOffset = UiHelper.copyItemAndSum(ownerFragment.transactions, rowOffset,
                    pageTransactions, rowOffset, 1);
        }
        ownerFragment.pageNumber++;

        ownerFragment.progressBar.setVisibility(View.GONE);
        ownerFragment.adapter.updateItems(pageTransactions);
        ownerFragment.hasMorePages =
                ownerFragment.pageOffset < ownerFragment.totalCount;
    }
    public final CashTransactionsFragment ownerFragment;
    public final app.ui.adapter.TransactionAdapter adapter;
    /**
     * The adapter is captured at construction, so run can tell whether the fragment's list was
     * replaced in the meantime.
     */
    public PageLoader(CashTransactionsFragment fragment) { ownerFragment = fragment; adapter = fragment.adapter; }
}
