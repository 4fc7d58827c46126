/*
 * Watches the list's NestedScrollView to show the progress bar near the bottom and to post another
 * PageLoadTask when the user scrolls down to the end while canLoadMore is true. It reads the
 * layout manager and progress bar of BradevioListFragment, which creates a new listener on every
 * load.
 */
package app.bradevio.fragment;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class BradevioScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final BradevioListFragment fragment;

    public BradevioScrollListener(BradevioListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView nsv, int x, int y, int oldX, int oldY) {
        try {

            // No child means there is nothing to measure yet.
            View view = nsv.getChildAt(nsv.getChildCount() - 1);
            if (view == null) {
                return;
            }

            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // The largest scroll offset, equal to content height minus viewport height; for
            // example, 2000 - 800 = 1200.
            int diff = (nsv.getChildAt(0).getMeasuredHeight() - nsv.getMeasuredHeight());


            // Show the progress bar once the scroll is within about one row of the bottom
            int asama = totalItemCount > 0 ? Math.round(diff / totalItemCount) : 0;
            // The threshold uses integer division: with diff 1200 and 20 items, asama is 60, so
            // the bar shows once y passes 1140.
            if (totalItemCount > 0 && y > (diff - asama)) {
                if (!fragment.progressBar.isShown() && fragment.canLoadMore) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }

            // Loads more only when the view is scrolled to the bottom, moving down, more rows are
            // allowed, and the last item is laid out; for example, 20 items with first visible 12
            // and 8 children gives 20 <= 20.
            if (y >= diff && y > oldY && fragment.canLoadMore && (totalItemCount <= (visibleItemCount + firstVisibleItemPosition))) {
                new Handler().postDelayed(new PageLoadTask(fragment), 500L);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
