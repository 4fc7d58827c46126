/*
 * Drives paged loading for the transaction list inside a nested scroll view. On each scroll it
 * shows the progress bar as the bottom nears. Once the user scrolls down to the very bottom while
 * more rows remain, it posts a LoadPageTask 500 ms later. It reads the owner's layout manager,
 * progress bar and hasMore flag, which LoadPageTask updates after each page.
 */
package app.expense.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class InfiniteScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final TransactionListFragment owner;

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        try {
            View lastChild = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            if (lastChild == null) {
                return;
            }
            int visibleCount = owner.layoutManager.getChildCount();
            int totalCount = owner.layoutManager.getItemCount();
            int firstVisible = owner.layoutManager.findFirstVisibleItemPosition();
            // diff is the largest y the scroll view can reach: content height minus viewport
            // height.
            int diff = (nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight());
            if (totalCount > 0) {
                // This is integer division before rounding, e.g. diff 1000 with 8 rows
                // gives 125. The spinner shows once y passes 875.
                int percents = Math.round(diff / totalCount);
                if (y > diff - percents && !owner.progressBar.isShown() && owner.hasMore) {
                    owner.progressBar.setVisibility(View.VISIBLE);
                }
            }
            // A page is requested only at the very bottom, only on downward movement (y above
            // oldY), and only while hasMore is set.
            if (y < diff) {
                return;
            }
            if (y <= oldY) {
                return;
            }
            boolean loadMore = owner.hasMore;
            if (!loadMore) {
                return;
            }
            // need is true when the adapter's last row is on screen: for example, 20 rows with 5
            // visible from position 15 gives 20 <= 20.
            boolean need = (totalCount <= visibleCount + firstVisible);
            if (need) {
                new Handler().postDelayed(new LoadPageTask(owner), 500);
            }
        } catch (Exception e) {
            // Any exception is printed and that scroll event is dropped.
            e.printStackTrace();
        }
    }

    public InfiniteScrollListener(TransactionListFragment owner) {
        this.owner = owner;
    }
}
