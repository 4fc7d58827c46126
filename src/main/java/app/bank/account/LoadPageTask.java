/*
 * Shows the next page of the owning fragment's transactions by hiding its progress bar and passing
 * items to the fragment's adapter. The adapter is captured at construction, so the run is skipped
 * if the fragment has since swapped adapters. Lists that fit in one page are shown whole;
 * otherwise items from loadedCount up to the page limit are copied, page advances, and hasMore is
 * updated.
 */
package app.bank.account;

import android.view.View;
import app.data.reminder.Transaction;
import app.net.UiHelper;
import java.util.ArrayList;

public class LoadPageTask implements Runnable {
    public final BankTransactionsFragment owner;
    public final app.ui.adapter.TransactionAdapter adapter;

    public LoadPageTask(BankTransactionsFragment owner) {
        this.owner = owner;
        this.adapter = owner.adapter;
    }

    @Override
    public void run() {
        if (adapter != owner.adapter) return; // a later load replaced the list this page was meant for
        if (owner.totalCount <= owner.pageSize) {
            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateItems(owner.transactions);
            return;
        }
        ArrayList<Transaction> items = new ArrayList<>();
        owner.pendingCount = owner.loadedCount;

        // The page limit is capped at totalCount; with pageSize 20, page 3 and totalCount 50, 60
        // becomes 50.
        owner.loadCount = owner.pageSize * owner.page;
        if (owner.loadCount > owner.totalCount) owner.loadCount = owner.totalCount;

        // Copy the next page of transactions into the list handed to the adapter
        int from = owner.pendingCount;
        // The loop advances only through the index copyItemAndSum returns.
        while (from < owner.loadCount) {
            owner.loadedCount++;
            from = UiHelper.copyItemAndSum(owner.transactions, from, items, from, 1);
        }
        owner.page++;

        owner.progressBar.setVisibility(View.GONE);
        owner.adapter.updateItems(items);
        // Cleared once every transaction has been loaded.
        owner.hasMore = owner.loadedCount < owner.totalCount;
    }
}
