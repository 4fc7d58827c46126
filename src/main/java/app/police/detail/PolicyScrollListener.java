/*
 * Watches the scroll view that wraps the list and requests the next page when the user reaches the
 * bottom. It reads the fragment's layout manager and paging flags, shows the progress bar shortly
 * before the end, and posts PolicyPageLoader with a 500 ms delay.
 */
package app.police.detail;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class PolicyScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final PolicyListFragment fragment;

    public PolicyScrollListener(PolicyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            View view = v.getChildAt(v.getChildCount() - 1);
            if (view == null) {
                return;
            }

            int visibleItemCount = this.fragment.layoutManager.getChildCount();
            int totalItemCount = this.fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
            // Content height minus viewport height, which is the largest scrollY the view can
            // reach.
            int actualHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
            // The threshold sits one average item height above the end: with actualHeight 1000 and
            // 10 items it is 1000 - 100 = 900; totalItemCount > 0 guards the division.
            if (totalItemCount > 0 && scrollY > actualHeight - Math.round(actualHeight / totalItemCount) && !this.fragment.progressBar.isShown() && this.fragment.hasMore) {
                this.fragment.progressBar.setVisibility(View.VISIBLE);
            }

            // Loads only when scrolled fully down, moving downward, with more rows remaining and
            // the last adapter item visible.
            if (scrollY >= actualHeight && scrollY > oldScrollY && this.fragment.hasMore && totalItemCount <= visibleItemCount + firstVisibleItemPosition) {
                (new Handler()).postDelayed(new PolicyPageLoader(this.fragment), 500L);
            }
        } catch (Exception e) {
            // Any exception is printed and ignored, so a scroll event cannot crash the fragment.
            e.printStackTrace();
        }

    }
}
