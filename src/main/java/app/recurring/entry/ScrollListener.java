/*
 * Watches the nested scroll position of the recurring payment list. It shows the progress bar near
 * the bottom and, on a downward scroll that reaches the end, schedules LoadMoreRunnable after 500
 * ms. It reads the fragment's layoutManager counts and changes nothing else itself, and any
 * exception is printed and ignored.
 */
package app.recurring.entry;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Düzenli ödeme listesinin kaydırmayla sayfalama yönetimini idare eden dinleyici.
 */
public class ScrollListener implements NestedScrollView.OnScrollChangeListener{
    public final RecurringPaymentListFragment fragment;

    public ScrollListener(RecurringPaymentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange(final NestedScrollView v, final int scrollX, final int scrollY,
                               final int oldScrollX, final int oldScrollY) {
        try {
            final View view = v.getChildAt(v.getChildCount() - 1);
            if (view == null) {
                return;
            }

            final int visibleItemCount = this.fragment.layoutManager.getChildCount();
            final int totalItemCount = this.fragment.layoutManager.getItemCount();
            final int pastVisiblesItems = this.fragment.layoutManager.findFirstVisibleItemPosition();

            final int childHeight = v.getChildAt(0).getMeasuredHeight();
            // diff is how far the content can scroll; when scrollY reaches it, the bottom is
            // visible.
            final int diff = childHeight - v.getMeasuredHeight();

            // The progress bar appears one average item height before the end: diff 1000 with 20
            // items gives a threshold of 950. Integer division makes the subtracted amount 0 when
            // there are more items than diff.
            if (totalItemCount > 0 && scrollY > (diff - Math.round(diff / totalItemCount))) {
                if (!this.fragment.progressBar.isShown() && this.fragment.loadingMore) {
                    this.fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }

            /* sona aşağı doğru kaydırıldıysa sonraki sayfayı yükle */
            if (scrollY >= diff) {
                if (scrollY > oldScrollY) {
                     if (this.fragment.loadingMore && (totalItemCount <= (visibleItemCount +
                            pastVisiblesItems))) {
                        new Handler().postDelayed(new LoadMoreRunnable(this.fragment),500);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
