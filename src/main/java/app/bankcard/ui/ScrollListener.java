/*
 * Watches the fragment's scroll view. Near the bottom it shows the progress bar. At the bottom,
 * while scrolling down with the last item visible, it schedules a LoadMoreTask 500 ms later.
 */
package app.bankcard.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final TransactionListFragment fragment;

    public ScrollListener(TransactionListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView nsvView, int x, int y, int oldX, int oldY) {

        try {

            View view =  nsvView.getChildAt(nsvView.getChildCount() - 1);
            if (view == null)
                return;

            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();

            // t is the scroll range. For example, content 3000 px tall in a 2000 px view gives
            // 1000, and with 10 items the bar appears once y passes 900.
            int t = nsvView.getChildAt(0).getMeasuredHeight() - nsvView.getMeasuredHeight();

            if (totalItemCount > 0 && y > (t - Math.round(t / totalItemCount)) && !fragment.progressBar.isShown()){
                if (fragment.hasMoreItems){
                    fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }

            // Only a downward scroll that has reached the end of the range can schedule a page.
            if (y >= t && y > oldY){
                if (fragment.hasMoreItems && totalItemCount <= (visibleItemCount + firstVisibleItemPosition)){
                    new Handler().postDelayed(new LoadMoreTask(fragment), 500);
                }
            }
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
