/*
 * Scroll listener for the IncomeListFragment's NestedScrollView. As the user nears the end, it
 * shows the progress bar if hasMore is set. When a downward scroll reaches the very end with the
 * last item in view, it posts an IncomeLoadTask after 500 ms to add the next page. It reads the
 * fragment's linearLayoutManager, progressBar and hasMore at each event.
 */
package app.income.detail;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class IncomeScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final IncomeListFragment fragment;

    public IncomeScrollListener(IncomeListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY, final int oldScrollX, final int oldScrollY) {
        try {
            if ((v.getChildAt(v.getChildCount() - 1) != null)) {
                int visibleItemCount = fragment.linearLayoutManager.getChildCount();
                int totalItemCount = fragment.linearLayoutManager.getItemCount();
                int firstVisibleItemPosition = fragment.linearLayoutManager.findFirstVisibleItemPosition();
                // Largest scrollY: child content height minus the scroll view's own height.
                int totalDy = (v.getChildAt(0).getMeasuredHeight()-v.getMeasuredHeight());

                // The progress bar shows within one item's share of the end; e.g. totalDy 1200
                // with 30 items gives 1200 - 40 = 1160. The division is integer, so the round adds
                // nothing.
                if ((totalItemCount > 0) && (scrollY > totalDy - Math.round(totalDy / totalItemCount))) {
                    if(!(fragment.progressBar.isShown()) && (fragment.hasMore)) {
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                }

                // Only a downward scroll that reaches the end can trigger the next page.
                if ((scrollY >= totalDy) && (scrollY > oldScrollY)) {
                    if(fragment.hasMore){
                        if ((totalItemCount <= (visibleItemCount + firstVisibleItemPosition))) {
                            new Handler().postDelayed(new IncomeLoadTask(fragment), 500);
                        }
                    }
                }
            }
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
