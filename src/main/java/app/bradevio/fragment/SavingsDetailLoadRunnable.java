/*
 * Appends the next slice of the detail fragment's pageItems to its adapter and updates the shared
 * paging counters. A list of at most pageSize items is added in one go.
 */
package app.bradevio.fragment;

import android.view.View;

import java.util.ArrayList;

import app.data.payment.PaymentSchedule;

public class SavingsDetailLoadRunnable implements Runnable {
    public final SavingsDetailFragment fragment;
    public SavingsDetailLoadRunnable(SavingsDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void run() {
        if(fragment.totalCount > fragment.pageSize)
        {
            ArrayList<PaymentSchedule> newDetails = new ArrayList<>();

            fragment.rangeStart = fragment.loadedCount;
            // With 25 items and pageSize 10, the runs copy items 0–9, then 10–19, then 20–24,
            // because rangeEnd is capped at 25. loadedCount ends at 25 and hasMore turns false.
            fragment.rangeEnd = fragment.pageSize * fragment.currentPage;
            if (fragment.rangeEnd > fragment.totalCount) fragment.rangeEnd = fragment.totalCount;

            for (int i = fragment.rangeStart; i < fragment.rangeEnd; i++) {
                fragment.loadedCount++; newDetails.add(fragment.pageItems.get(i));
            }

            fragment.currentPage++;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.addDetails(newDetails); // list adapter'a eklenir

            // pageIndex arttırıldıktan sonra yapılan kontrollerde false edilebilir
            fragment.hasMore = fragment.loadedCount < fragment.totalCount; // load edilen count'lar önemli burada
        }
        else
        {
            fragment.progressBar.setVisibility(View.GONE);
            // hasMore stays false as populate reset it, so the scroll listener never posts another
            // load for a short list.
            fragment.adapter.addDetails(fragment.pageItems);
        }
    }
}
