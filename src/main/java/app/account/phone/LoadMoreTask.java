package app.account.phone;

import android.view.View;

import app.data.reminder.Transaction;

import java.util.ArrayList;

/**
 * Adds the next page of the fragment's filtered items to the adapter and updates the paging state.
 */
public class LoadMoreTask implements Runnable{

    public final TransactionListFragment fragment;
    public final app.ui.adapter.TransactionAdapter adapter;
    
    public LoadMoreTask(TransactionListFragment frg){
        fragment = frg;
        adapter = frg.adapter;
    }

    @Override
    public void run() {
        if (adapter != fragment.adapter) return; // a later reload replaced the list this page was meant for

        // Eğer sayfada işlenecek veriler sayfa sınırından küçükse tamamını ekliyoruz
        if (fragment.totalCount <= fragment.pageSize) {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateItems(fragment.items);
        }
        // Eğer işlenecek veriler sınırı aşıyorsa sınıra kadar olan verileri sayfaya ekliyoruz
        else {
            ArrayList<Transaction> pageItems = new ArrayList<>();

            // İşlenecek verileri limitle birlikte hesaplıyoruz
            fragment.fromIndex = fragment.loadedCount;
            // The page end is clamped to the total; with 45 items and a page size of 20, pages
            // cover 0-20, 20-40 and 40-45.
            fragment.toIndex = fragment.pageSize * fragment.pageNumber;
            // Eğer bir sonraki limit sınırdan yüksekse
            if (fragment.toIndex > fragment.totalCount) {
                // Limiti verilerin uzunluğuna göre ayarlıyoruz
                fragment.toIndex = fragment.totalCount;
            }

            // Hesaplamalar doğrultusunda işlenecek verileri listeye ekliyoruz
            for (int j = fragment.fromIndex; j < fragment.toIndex; j++) {
                // loadedCount advances once per row, so the next page starts where this one ended.
                fragment.loadedCount++;
                pageItems.add(fragment.items.get(j));
            }
            fragment.pageNumber++;

            fragment.progressBar.setVisibility(View.GONE);

            // Adaptera gelen verileri ekliyoruz
            fragment.adapter.updateItems(pageItems);

            // Gösterilecek veri var veya işaretle
            fragment.hasMore = !(fragment.loadedCount >= fragment.totalCount);
        }
        
    }
}
