/*
 * Appends the next page of the fragment's sorted transactions to its adapter after a reload or a
 * bottom scroll. It reads and advances the fragment's paging fields, so each run continues where
 * the previous one stopped.
 */
package app.bankcard.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.note.BankCardTransaction;

public class LoadMoreTask implements Runnable {

    public final TransactionListFragment fragment;
    public final app.adapters.bank.BankCardTransactionAdapter adapter;

    public LoadMoreTask(TransactionListFragment fragment){
        this.fragment = fragment;
        this.adapter = fragment.adapter;
    }

    @Override
    public void run() {
        if (adapter != fragment.adapter) return; // a later reload replaced the list this page was meant for

        // Toplam kayıt sayısı sayfa boyutunu aşmıyorsa tüm kayıtları ekle
        if (fragment.totalCount <= fragment.pageSize){

            fragment.progressBar.setVisibility(View.GONE);
            // When the whole list fits in one page, it goes in at once and the paging fields are
            // left unchanged.
            fragment.adapter.addTransactions(fragment.transactions);
            return;
        }
        // Değilse sayfa numarasına göre çek
        ArrayList<BankCardTransaction> tempArray = new ArrayList<>();

        fragment.fromIndex = fragment.loadedCount;
        // Example: pageSize 10 and totalCount 25 give indexes 0–9, then 10–19, then 20–24 after
        // clamping, and then hasMoreItems becomes false.
        fragment.toIndex = fragment.pageSize * fragment.pageNumber;

        if (fragment.toIndex > fragment.totalCount)
            fragment.toIndex = fragment.totalCount;

        for (int i = fragment.fromIndex; i < fragment.toIndex; i++) {

            fragment.loadedCount++;
            tempArray.add(fragment.transactions.get(i));
        }

        fragment.pageNumber++;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.adapter.addTransactions(tempArray);

        fragment.hasMoreItems = fragment.loadedCount < fragment.totalCount;
    }
}
