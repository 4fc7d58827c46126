/*
 * Appends the next page of the owner's filtered items to the adapter and updates the paging
 * counters that the scroll listener reads. When the whole list fits in one page, it hands all
 * items over at once. Otherwise it copies rows from loadedCount up to pageSize × pageIndex,
 * clamped to totalCount.
 */
package app.expense.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.reminder.Transaction;
import app.net.UiHelper;

public class LoadPageTask implements Runnable {
    public final TransactionListFragment owner;

    @Override
    public void run() {
        if (owner.totalCount <= owner.pageSize) {
            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateItems(owner.items);
            return;
        }
        ArrayList<Transaction> pagedList = new ArrayList<>();
        owner.pageStart = owner.loadedCount;
        owner.pageEnd = owner.pageSize * owner.pageIndex;
        // Clamping example: with pageSize 20, pageIndex 3 and 45 items, pageEnd becomes 45 rather
        // than 60.
        if (owner.pageEnd > owner.totalCount) {
            owner.pageEnd = owner.totalCount;
        }
        int i = owner.pageStart;
        while (i < owner.pageEnd) {
            // loadedCount grows once per loop pass and becomes the next run's pageStart.
            owner.loadedCount++;
            i = UiHelper.copyItemAndSum(owner.items, i, pagedList, i, 1);
        }
        owner.pageIndex++;
        owner.progressBar.setVisibility(View.GONE);
        owner.adapter.updateItems(pagedList);
        // hasMore is updated only on this path; the single-page return above leaves it unchanged.
        owner.hasMore = owner.loadedCount < owner.totalCount;
    }

    public LoadPageTask(TransactionListFragment owner) {
        this.owner = owner;
    }
}
