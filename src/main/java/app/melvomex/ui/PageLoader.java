/*
 * Hands the fragment's loaded items to its adapter one page at a time, advancing the shared paging
 * counters and setting hasMore for ScrollListener.
 */
package app.melvomex.ui;

import android.view.View;

import app.data.debt.DebtRecord;
import app.net.UiHelper;

import java.util.ArrayList;

public class PageLoader implements Runnable {
    public final JobTrackingFragment owner;

    public PageLoader(JobTrackingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // With pageSize 10, a list of 10 or fewer items is shown whole. hasMore keeps the false
        // value set by ResultLoader, so no more loads happen.
        if (owner.totalCount <= owner.pageSize) {
            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateItems(owner.items);
            return;
        }
        ArrayList<DebtRecord> pageItems = new ArrayList<>();
        owner.startIndex = owner.pagesLoaded;
        // With totalCount 25, successive runs copy indexes 0–9, 10–19 and 20–24; endIndex is
        // capped at 25 on the third run.
        owner.endIndex = owner.pageNumber * owner.pageSize;
        if (owner.endIndex > owner.totalCount) {
            owner.endIndex = owner.totalCount;
        }
        int index = owner.startIndex;
        // Each pass increments pagesLoaded, and the value copyItemAndSum returns becomes the next
        // index to copy.
        while (index < owner.endIndex) {
            owner.pagesLoaded++;
            index = UiHelper.copyItemAndSum(owner.items, index, pageItems, index, 1);
        }
        owner.pageNumber++;
        owner.progressBar.setVisibility(View.GONE);
        owner.adapter.updateItems(pageItems);
        // For the 25-item example, this is true after the first and second runs and false after
        // the third.
        owner.hasMore = owner.pagesLoaded < owner.totalCount;
    }
}
