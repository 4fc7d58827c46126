/*
 * Watches the fragment's scroll view to page in more notes. Near the bottom it shows the progress
 * bar, and at the very bottom, when scrolling downward while hasMore is true, it posts a
 * NextPageLoader after 500 ms.
 */
package app.notes.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final NotesFragment fragment;

    public ScrollListener(NotesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            View lastChild = v.getChildAt(v.getChildCount() - 1);
            if (lastChild == null) return;

            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
            // This is the scroll range: the content's height minus the height of the scroll view.
            int maxHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

            // Example: with maxHeight 1000 and 10 items the threshold is 900, and the isShown
            // check stops the bar from being set again on each scroll event.
            if (totalItemCount > 0 &&
                    scrollY > (maxHeight - Math.round(maxHeight / totalItemCount)) &&
                    !fragment.progressBar.isShown() &&
                    fragment.hasMore) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }

            // A load is only scheduled once the last adapter item is within the visible window.
            if (totalItemCount <= (visibleItemCount + firstVisibleItemPosition)) {
                if (scrollY >= maxHeight && scrollY > oldScrollY && fragment.hasMore) {
                    new Handler().postDelayed(new NextPageLoader(fragment), 500);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
