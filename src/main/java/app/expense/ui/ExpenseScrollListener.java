/*
 * Scroll listener for an ExpenseListFragment's NestedScrollView that drives its paging. Near the
 * bottom it shows the progress bar if more records remain. When the user scrolls down to the very
 * end with the last item in view, it posts an ExpenseLoadTask after 500 ms. It reads the
 * fragment's layout manager, progressBar and isLoading on each event.
 */
package app.expense.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ExpenseScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final ExpenseListFragment fragment;

    public ExpenseScrollListener(ExpenseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        try {
            if ((v.getChildAt(v.getChildCount() - 1) != null)) {
                int visibleItemCount = fragment.layoutManager.getChildCount();
                int totalItemCount = fragment.layoutManager.getItemCount();
                int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
                // Scrollable distance, i.e. the largest scrollY: content height minus viewport
                // height.
                int totalDy = (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight());

                // The threshold is one item's share of that distance before the end; e.g. totalDy
                // 1000 and 20 items give 1000 - 50 = 950. totalDy / totalItemCount is integer
                // division, so Math.round receives an already truncated value.
                if ((totalItemCount > 0) && (scrollY > totalDy - Math.round(totalDy / totalItemCount))) {
                    if (!(fragment.progressBar.isShown()) && (fragment.isLoading)) {
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                }

                // Only a downward scroll that reaches the end can trigger loading.
                if ((scrollY >= totalDy) && (scrollY > oldScrollY)) {
                    if (fragment.isLoading == true) {
                        if ((totalItemCount <= (visibleItemCount + firstVisibleItemPosition))) {
                            new Handler().postDelayed(new ExpenseLoadTask(fragment), 500);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
