/*
 * Adds the next page of the fragment's sorted items to its adapter and advances the fragment's
 * paging fields. loadIncomes posts it for the first page, and ScrollLoadListener posts it for each
 * later page.
 */
package app.income.detail;

import android.view.View;

import java.util.ArrayList;

import app.data.reminder.Transaction;
import app.net.UiHelper;

public class LoadPageTask implements Runnable {
    public final IncomeTransactionsFragment fragment;

    public LoadPageTask(IncomeTransactionsFragment f) {
        fragment =f;
    }

    @Override
    public void run() {
        // Listeye Ekleme Başlat

        if (fragment.totalCount <= fragment.pageSize) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(fragment.items);

            return;
        }

        ArrayList<Transaction> tmp = new ArrayList<>();

        fragment.pageStart = fragment.loadedCount;
        // With pageSize 20 and 45 items, the pages span [0,20), [20,40) and [40,45); the last end
        // is clamped from 60 to 45.
        fragment.pageEnd = fragment.pageSize * fragment.pageNumber;

        if (fragment.pageEnd > fragment.totalCount) {
            fragment.pageEnd = fragment.totalCount;
        }

        // Ekle
        for (int i = fragment.pageStart; i < fragment.pageEnd; )
        {
            ++fragment.loadedCount;
            // The loop advances only through the index returned by copyItemAndSum, and loadedCount
            // grows by one on each pass.
            i = UiHelper.copyItemAndSum(fragment.items, i, tmp, i, 1);
        }

        // Sayfayı Yükle
        fragment.pageNumber++;

        fragment.progressBar.setVisibility(View.GONE);
        fragment.adapter.updateItems(tmp);

        // Verinin Tamamı Yüklendimi Kontrol Et, Bittiyse Daha Fazla Yüklenmeyecek, Yüklenmemişse İlerlemeye Devam Edilecek
        fragment.hasMoreData = (fragment.loadedCount < fragment.totalCount);
    }
}
