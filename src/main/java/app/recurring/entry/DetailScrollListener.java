/*
 * Scroll callback on the detail screen's NestedScrollView that drives paging. It compares the
 * scroll position with the content's scroll range and with the layout manager's counts, shows the
 * owner's progress bar near the end, and posts a DetailLoadMoreRunnable when the bottom is
 * reached. Its only state is the owner, whose isLoading flag gates both steps.
 */
package app.recurring.entry;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Shows the progress bar near the bottom and loads the next page once the end is reached.
 */
public class DetailScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final RecurringDetailFragment owner;

    public DetailScrollListener(RecurringDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            // Without a child there is no content to measure, so the call does nothing.
            if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) == null) {
                return;
            }
            // These counts come from the RecyclerView's layout manager, not from the scroll view,
            // and are compared below to check that the last item has been reached.
            int visibleCount = owner.layoutManager.getChildCount();
            int totalCount = owner.layoutManager.getItemCount();
            int pastVisibleCount = owner.layoutManager.findFirstVisibleItemPosition();
            // This is the scroll range: content height minus viewport height, i.e. the largest
            // possible scrollY.
            int measuredHeight = nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight();
            // The bar appears once less than about one item's share of the range remains, e.g.
            // range 1000 and 10 items gives a threshold of 900; totalCount > 0 avoids dividing by
            // zero.
            if (totalCount > 0 && scrollY > (measuredHeight - Math.round(measuredHeight / totalCount)) && !owner.progressBar.isShown() && owner.isLoading) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }
            // The next page loads only when scrolling downward at the end, and only while more
            // items remain.
            if (scrollY >= measuredHeight && scrollY > oldScrollY && owner.isLoading && totalCount <= visibleCount + pastVisibleCount) {
                // The short delay keeps the progress bar visible before the items are appended.
                new Handler().postDelayed(new DetailLoadMoreRunnable(owner), 500L);
            }
        } catch (Exception e) {
            // Any failure while measuring is only printed, so one bad scroll event does not stop
            // later ones.
            e.printStackTrace();
        }
    }
}
