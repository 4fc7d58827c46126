/*
 * Pushes policies into the adapter, either all at once or as the next page-sized slice, and
 * advances the fragment's paging counters. PolicyListLoader posts it for the first page and
 * PolicyScrollListener for each later one.
 */
package app.police.detail;

import android.view.View;

import java.util.ArrayList;

import app.data.recurring.RecurringRecord;
import app.net.UiHelper;

public class PolicyPageLoader implements Runnable {
    public final PolicyListFragment fragment;

    public PolicyPageLoader(PolicyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // Short lists are shown at once, longer ones one page at a time.
        if (fragment.totalCount <= fragment.pageSize) {
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.adapter.updateItems(fragment.policies);
        } else {
            ArrayList<RecurringRecord> newItems = new ArrayList();
            fragment.fromIndex = fragment.loadedCount;
            // With pageSize 10 and 25 policies: page 1 covers 0 to 10, page 2 covers 10 to 20,
            // page 3 covers 20 to 25 after the cap, and then hasMore becomes false.
            fragment.toIndex = fragment.pageSize * fragment.pageNumber;
            if (fragment.toIndex > fragment.totalCount) {
                fragment.toIndex = fragment.totalCount;
            }

            // The helper's return value advances i, and loadedCount grows by one per pass, so the
            // next page's fromIndex is where this one stopped.
            for (int i = fragment.fromIndex; i < fragment.toIndex; ) {
                ++fragment.loadedCount;
                i = UiHelper.copyItemAndSum(fragment.policies, i, newItems, i, 1);
            }

            ++fragment.pageNumber;
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.adapter.updateItems(newItems);
            fragment.hasMore = fragment.loadedCount < fragment.totalCount;
        }

    }
}
