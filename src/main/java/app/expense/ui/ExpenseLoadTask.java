/*
 * Runnable that releases one page of an ExpenseListFragment's expenses to its adapter and hides
 * the progress bar. It also updates the shared paging fields that ExpenseScrollListener reads. A
 * list no longer than one page is handed over whole in a single call.
 */
package app.expense.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.cashflow.CashflowRecord;

public class ExpenseLoadTask implements Runnable {

    private final ExpenseListFragment fragment;

    public ExpenseLoadTask(ExpenseListFragment fragment) {
        this.fragment = fragment;
    }

    // hands the next page of records to the adapter
    @Override
    public void run() {
        if (fragment.totalCount <= fragment.pageSize) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(fragment.expenses);
        } else {
            ArrayList<CashflowRecord> items = new ArrayList<>();

            fragment.previousTotal = fragment.visibleCount;
            // The page end is pageSize times pageNumber, clamped to totalCount; e.g. pageSize 10,
            // pageNumber 3 and totalCount 25 give 30, clamped to 25, so indices 20 to 24 are
            // copied when 20 were already visible.
            fragment.scrollOffset = fragment.pageSize * fragment.pageNumber;

            if (fragment.scrollOffset > fragment.totalCount) {
                fragment.scrollOffset = fragment.totalCount;
            }

            for (int i = fragment.previousTotal; i < fragment.scrollOffset; i++) {
                fragment.visibleCount++;
                items.add(fragment.expenses.get(i));
            }
            fragment.pageNumber++;

            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(items);

            // Paging stays on only while records remain unreleased; once false, the scroll
            // listener stops scheduling this task.
            fragment.isLoading = (fragment.visibleCount < fragment.totalCount);
        }
    }
}
