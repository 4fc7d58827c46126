/*
 * Runnable that appends the next page of a BradevioListFragment's items to its adapter. When
 * totalCount is at most pageSize it hides the progress bar and adds every item at once; otherwise
 * it copies items from scrollOffset up to pageSize times currentPage, capped at totalCount, then
 * advances currentPage and updates canLoadMore.
 */
package app.bradevio.fragment;

import android.view.View;

import app.data.payment.PaymentRecord;
import app.net.UiHelper;

import java.util.ArrayList;

public class PageLoadTask implements Runnable {
    public final BradevioListFragment host;

    @Override
    public void run() {
        if(host.totalCount<=host.pageSize){
            host.progressBar.setVisibility(View.GONE);
            host.adapter.addAccumulations(host.items);
        }else {
            ArrayList<PaymentRecord> pageItem = new ArrayList<>();
            host.loadingCount = host.scrollOffset;
            host.retryCount = host.pageSize * host.currentPage;
            // Example: with pageSize 20 and totalCount 45, page 2 ends at 40, while page 3 would
            // end at 60 and is capped to 45.
            if (host.retryCount > host.totalCount) {
                host.retryCount = host.totalCount;
            }
            // The copy position is kept locally; loadingCount stays at the page start
            int index = host.loadingCount;
            while (index < host.retryCount) {
                host.scrollOffset++;
                index = UiHelper.copyItemAndSum(host.items, index, pageItem, index, 1);
            }
            host.currentPage++;
            host.progressBar.setVisibility(View.GONE);
            host.adapter.addAccumulations(pageItem);
            // Further loading is allowed only while scrollOffset is below totalCount.
            host.canLoadMore = host.scrollOffset < host.totalCount;
        }
    }

    public PageLoadTask(BradevioListFragment host) {
        this.host = host;
    }
}
