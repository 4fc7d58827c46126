/*
 * Watches the NestedScrollView around the transaction list and pages in more rows near the bottom.
 * While hasMore is true, it shows the fragment's progress bar as the offset nears the end. Once
 * the offset reaches the maximum while moving down with the last item visible, it posts a
 * LoadMoreTask 500 ms later.
 */
package app.account.phone;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class TransactionScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final TransactionListFragment fragment;

    public TransactionScrollListener(TransactionListFragment frg){
        fragment = frg;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int numberOfItems, int dy, int progressBarIsNotShown) {
        try {
            View view = v.getChildAt(v.getChildCount() - 1);
            if (view == null) return;

            // layoutManager is null until the first successful load; the resulting exception is
            // caught and logged below.
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int totalItemCount = fragment.layoutManager.getItemCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();

            // This is the maximum scroll offset: content height minus viewport height, so 3000 and
            // 1200 give 1800.
            int calculateFirstVisibleItem = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

            // Show the progress bar when nearing the end of the page
            if (totalItemCount > 0 && numberOfItems > calculateFirstVisibleItem - Math.round(calculateFirstVisibleItem / totalItemCount)) {
                if (!fragment.progressBar.isShown() && fragment.hasMore)
                    fragment.progressBar.setVisibility(View.VISIBLE);
            }

            if (numberOfItems >= calculateFirstVisibleItem) {
                // The new offset must exceed the old one, so only downward scrolling can queue a
                // page.
                if (numberOfItems > progressBarIsNotShown) {
                    if (fragment.hasMore) {
                        if (totalItemCount <= visibleItemCount + firstVisibleItemPosition) {
                            // Şimdi listeyi yükleyin
                            new Handler().postDelayed(new LoadMoreTask(fragment), 500);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
