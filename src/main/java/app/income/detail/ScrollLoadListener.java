/*
 * Drives paging while the user scrolls the NestedScrollView. Near the bottom it shows the progress
 * bar, and at the bottom it posts LoadPageTask for the next page; both happen only while the
 * fragment's hasMoreData is true.
 */
package app.income.detail;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollLoadListener implements NestedScrollView.OnScrollChangeListener {
    public final IncomeTransactionsFragment fragment;

    public ScrollLoadListener(IncomeTransactionsFragment f) {
        fragment = f;
    }

    @Override
    public void onScrollChange(NestedScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            View v = scrollView.getChildAt(scrollView.getChildCount() - 1);

            if (v == null) {
                return;
            }

            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();

            // The maximum scroll offset: content height minus viewport height.
            int height = scrollView.getChildAt(0).getMeasuredHeight() - scrollView.getMeasuredHeight();

            // The threshold is one item's share short of the bottom: with height 2000 and 20 items
            // it is 1900, so scrollY 1950 shows the bar. The count check runs first, so the
            // division never sees zero.
            if (totalItemCount > 0 && scrollY > (height - Math.round((height / totalItemCount)))) {
                if (!fragment.progressBar.isShown() && fragment.hasMoreData) {
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }

            // A page is posted only when scrolling downward at the bottom with the last loaded
            // item in view, for example first visible 15 plus 5 visible reaching 20 items.
            if (scrollY >= height && scrollY > oldScrollY && fragment.hasMoreData) {
                if (totalItemCount <= visibleItemCount + firstVisibleItemPosition) {
                    // Lsite Ögelerinin Sonuna Ulasıldı

                    Handler handler = new Handler();
                    handler.postDelayed(new LoadPageTask(fragment),500);
                }
            }

        } catch (Exception ex) {
            // Any failure while measuring or posting is printed, and the scroll event is otherwise
            // ignored.
            ex.printStackTrace();
        }
    }
}
