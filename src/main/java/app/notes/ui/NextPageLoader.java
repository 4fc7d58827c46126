/*
 * Hands the fragment's loaded notes to the adapter one page at a time and advances the paging
 * counters that it shares with the fragment. It is posted once after each fetch, and
 * ScrollListener posts it again when the list is scrolled to its end.
 */
package app.notes.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.reminder.ReminderDetail;
import app.net.UiHelper;

public class NextPageLoader implements Runnable {
    public final NotesFragment fragment;

    public NextPageLoader(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // When all notes fit in one page, the whole list goes to the adapter at once, and the
        // counters and hasMore are left as fetchNotes set them.
        if (fragment.totalCount <= fragment.pageSize) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(fragment.notes);
            return;
        }

        ArrayList<ReminderDetail> shortList = new ArrayList<>();
        fragment.fromIndex = fragment.loadedCount;
        // Example: with pageSize 10, pageNumber 2, loadedCount 10 and totalCount 23, the range is
        // 10 to 20; on the next run 30 is clamped to 23.
        fragment.toIndex = fragment.pageSize * fragment.pageNumber;

        if (fragment.toIndex > fragment.totalCount) {
            fragment.toIndex = fragment.totalCount;
        }

        for (int i = fragment.fromIndex; i < fragment.toIndex; ) {
            fragment.loadedCount++;
            i = UiHelper.copyItemAndSum(fragment.notes, i, shortList, i, 1);
        }

        fragment.pageNumber++;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.adapter.updateItems(shortList);
        // ScrollListener reads this flag, and it stops requesting pages once every note has been
        // counted as loaded.
        fragment.hasMore = fragment.loadedCount < fragment.totalCount;
    }
}
