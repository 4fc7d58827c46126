/*
 * Watches the nested scroll view of the paged card list. Near the bottom it shows the progress
 * bar. At the bottom, while scrolling down with more items left and the last item visible, it
 * posts a LoadMoreRunnable after 500 ms.
 */
package app.bankcard.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollLoadListener implements NestedScrollView.OnScrollChangeListener {
    private final BankCardPagedListFragment fragment;

    public ScrollLoadListener(BankCardPagedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        try {
            View viewChild = view.getChildAt(view.getChildCount() - 1);
            if (viewChild != null) {
                int visibleItemCount = fragment.layoutManager.getChildCount();
                int totalItemCount = this.fragment.layoutManager.getItemCount();
                int firstVisibleItemPosition = this.fragment.layoutManager.findFirstVisibleItemPosition();
                // Example: content 2000 px high in an 800 px view gives limitScrollY 1200. With 10
                // items the threshold is 1200 - 120 = 1080, about one average item before the end.
                // The division is integer and happens before the rounding.
                int limitScrollY = view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight();
                int analyticSayac = (totalItemCount > 0) ? limitScrollY - Math.round(limitScrollY / totalItemCount) : 0;
                // Show the progress bar shortly before the end of the list is reached
                if (totalItemCount > 0 && scrollY > analyticSayac && this.fragment.pgbCards.isShown() == false && this.fragment.hasMore == true) {
                    this.fragment.pgbCards.setVisibility(View.VISIBLE);
                }
                // Each qualifying scroll event posts its own runnable. LoadMoreRunnable then
                // appends a page and hides the progress bar.
                if (scrollY >= limitScrollY) {
                    if (scrollY > oldScrollY) {
                        if (this.fragment.hasMore == true && totalItemCount <= (visibleItemCount + firstVisibleItemPosition)) {
                            new Handler().postDelayed(new LoadMoreRunnable(this.fragment), 500);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
