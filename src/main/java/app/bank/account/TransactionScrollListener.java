/*
 * Watches the scroll offset of the list's NestedScrollView. It shows the progress bar near the
 * bottom and posts LoadPageTask at the end while the fragment's hasMore is true.
 */
package app.bank.account;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class TransactionScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final BankTransactionsFragment fragment;

    public TransactionScrollListener(BankTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(NestedScrollView v, int sX, int sY, int oSX, int oSY) {
        try {
            View view = v.getChildAt(v.getChildCount() - 1);
            if (view == null) {
                return;
            }
            int visibleItemCount = fragment.layoutManager.getChildCount();
            int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
            int totalItemCount = fragment.layoutManager.getItemCount();
            // padding is the largest possible scroll offset, the content height minus the viewport
            // height; for example, 3000 − 1000 = 2000.
            int padding = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
            // With 40 items, the bar appears once the offset passes 2000 − 2000/40 = 1950.
            if (totalItemCount > 0 && Integer.compare(sY, padding - Math.round(padding / totalItemCount)) > 0 && !fragment.progressBar.isShown() && fragment.hasMore) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
            // A page is requested only when scrolling down onto the bottom with the last item
            // visible.
            if (Integer.compare(sY, padding) >= 0 && Integer.compare(sY, oSY) > 0 && fragment.hasMore && totalItemCount <= visibleItemCount + firstVisibleItemPosition) {
                new Handler().postDelayed(new LoadPageTask(fragment), 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
