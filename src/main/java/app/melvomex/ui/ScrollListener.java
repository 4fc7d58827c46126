/*
 * Watches the scroll view to show the progress bar near the end of the list and to queue a
 * PageLoader once the bottom is reached. Any exception in this check, such as a missing child
 * view, is printed and ignored.
 */
package app.melvomex.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final JobTrackingFragment owner;

    public ScrollListener(JobTrackingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        try {
            View lastChild = nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            if (lastChild == null) return;
            int visibleCount = owner.layoutManager.getChildCount();
            int itemCount = owner.layoutManager.getItemCount();
            int firstVisible = owner.layoutManager.findFirstVisibleItemPosition();
            // This is the maximum scroll offset: content height minus viewport height.
            int scrollRange = nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight();
            // itemCount > 0 prevents division by zero. With a scrollRange of 2000 and 10 items,
            // the bar shows once y exceeds 1800, which is roughly one item's height from the
            // bottom.
            if (itemCount > 0 && y > scrollRange - Math.round(scrollRange / itemCount) && !owner.progressBar.isShown() && owner.hasMore) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            // A load needs four things: the view is at the bottom, it is scrolling down, more
            // items remain and the last item is visible.
            if (y >= scrollRange && y > oldY && owner.hasMore && itemCount <= visibleCount + firstVisible) {
                new Handler().postDelayed(new PageLoader(owner), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
