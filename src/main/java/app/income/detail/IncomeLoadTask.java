/*
 * Runnable that releases one page of an IncomeListFragment's incomes to its adapter, hides the
 * progress bar, and advances the paging fields shared with IncomeScrollListener. When totalCount
 * fits in one page, the whole list goes over at once and those fields are left untouched, so
 * hasMore stays false.
 */
package app.income.detail;

import android.view.View;

import java.util.ArrayList;

import app.data.transfer.TransferRecord;

public class IncomeLoadTask implements Runnable {

    private final IncomeListFragment fragment;

    public IncomeLoadTask(IncomeListFragment fragment) {
        this.fragment = fragment;
    }

    // hands the next page of records to the adapter
    @Override
    public void run() {
        if (fragment.totalCount <= fragment.pageSize) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(fragment.incomes);
        } else {
            ArrayList<TransferRecord> items = new ArrayList<>();

            fragment.rangeStart = fragment.loadedCount;
            // The slice end is pageSize times pageIndex, capped at totalCount. After loadIncomes
            // resets pageIndex to 1 and loadedCount to 0, pageSize 10 with 23 records gives runs
            // that copy 0..9, then 10..19, then 20..22.
            fragment.rangeEnd = fragment.pageSize * fragment.pageIndex;

            if (fragment.rangeEnd > fragment.totalCount) {
                fragment.rangeEnd = fragment.totalCount;
            }

            for (int i = fragment.rangeStart; i < fragment.rangeEnd; i++) {
                fragment.loadedCount++;
                items.add(fragment.incomes.get(i));
            }
            fragment.pageIndex++;

            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(items);

            // Cleared once every record is released, which stops IncomeScrollListener from posting
            // more runs.
            fragment.hasMore = (fragment.loadedCount < fragment.totalCount);
        }
    }
}
