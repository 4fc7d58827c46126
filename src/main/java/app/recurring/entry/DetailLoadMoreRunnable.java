/*
 * Runs one paging step for RecurringDetailFragment. It copies the next slice of relatedItems into
 * a batch, hands that batch to the adapter, and advances pageNumber, firstVisibleCount and
 * isLoading, which DetailScrollListener reads to decide when to post the next step.
 */
package app.recurring.entry;

import android.view.View;

import java.util.ArrayList;

import app.data.reminder.Transaction;
import app.net.UiHelper;

/**
 * Appends the next page of related items to the adapter.
 */
public class DetailLoadMoreRunnable implements Runnable {
    public final RecurringDetailFragment owner;

    public DetailLoadMoreRunnable(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // When everything fits on one page, the whole list is shown and no paging happens.
        if (owner.totalCount <= owner.pageSize) {
            owner.progressBar.setVisibility(View.GONE);
            owner.transactionAdapter.updateItems(owner.relatedItems);
            return;
        }
        ArrayList<Transaction> arrayList = new ArrayList<>();
        // lastCount marks where this page starts, which is the number of items shown so far.
        owner.lastCount = owner.firstVisibleCount;
        // The end of this page is capped at totalCount, e.g. page size 20 on page 3 of 45 items
        // gives 45, not 60.
        owner.lastPosition = owner.pageSize * owner.pageNumber;
        if (owner.lastPosition > owner.totalCount) {
            owner.lastPosition = owner.totalCount;
        }
        int position = owner.lastCount;
        // The loop ends only when the position returned by copyItemAndSum reaches lastPosition,
        // and firstVisibleCount counts each pass.
        while (position < owner.lastPosition) {
            owner.firstVisibleCount++;
            position = UiHelper.copyItemAndSum(owner.relatedItems, position,
                    arrayList, position, 1);
        }
        owner.pageNumber++;
        owner.progressBar.setVisibility(View.GONE);
        owner.transactionAdapter.updateItems(arrayList);
        // Loading stops once every item has been shown, which also stops DetailScrollListener from
        // asking again.
        owner.isLoading = owner.firstVisibleCount < owner.totalCount;
    }
}
