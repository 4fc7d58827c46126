/*
 * Appends the next page of the list fragment's items to its adapter. It uses the fragment's page
 * counters as state shared with ScrollListener, which schedules it.
 */
package app.recurring.entry;

import android.view.View;

import app.data.payment.PaymentItem;
import app.net.UiHelper;

import java.util.ArrayList;

/**
 * Listeye verileri sayfa sayfa (sonsuz kaydırma) ekleyen runnable.
 */
public class LoadMoreRunnable implements Runnable {
    public final RecurringPaymentListFragment fragment;

    @Override
    public void run() {
        // When everything fits in one page, the whole list is handed over and the counters are
        // left untouched.
        if (this.fragment.totalItems <= this.fragment.pageSize) {
            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.adapter.updateItems(this.fragment.items);
        } else {
            final ArrayList<PaymentItem> list = new ArrayList<>();
            this.fragment.visibleItems = this.fragment.previousTotal;
            // End of the page, capped at totalItems. With pageSize 20, 45 items and previousTotal
            // 20, page 2 copies from index 20 up to 40, and page 3 then copies from 40 up to the
            // cap of 45.
            this.fragment.pastVisibleItems = this.fragment.pageSize * this.fragment.currentPage;
            if (this.fragment.pastVisibleItems > this.fragment.totalItems) {
                this.fragment.pastVisibleItems = this.fragment.totalItems;
            }
            for (int i = this.fragment.visibleItems; i < this.fragment.pastVisibleItems;
                 i = UiHelper.copyItemAndSum(this.fragment.items, i, list, i, 1)) {

                this.fragment.previousTotal++;
            }

            this.fragment.currentPage++;

            this.fragment.progressBar.setVisibility(View.GONE);
            this.fragment.adapter.updateItems(list);
            // loadingMore stays true only while previousTotal, which grows by one per loop pass,
            // is still below totalItems; at 45 of 45, further scrolls stop loading.
            this.fragment.loadingMore =
                    this.fragment.previousTotal < this.fragment.totalItems ? true : false;
        }
    }

    public LoadMoreRunnable(RecurringPaymentListFragment fragment) {
        this.fragment = fragment;
    }
}
