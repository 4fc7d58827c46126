package app.bank.account.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.note.BankAccount;

public class LoadMoreTask implements Runnable {

    private final BankAccountFragment owner;
    private final app.adapters.bank.BankAccountAdapter adapter;

    public LoadMoreTask(BankAccountFragment owner) {
        this.owner = owner;
        this.adapter = owner.adapter;
    }


    @Override
    public void run() {
        if (adapter != owner.adapter) return; // a later refresh replaced the list this page was meant for
        // With totalCount at or below pageSize, everything is handed over in one call and
        // hasMoreData stays false.
        if (owner.totalCount <= owner.pageSize) {
            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateAccounts(owner.accounts);
        } else {
            ArrayList<BankAccount> data = new ArrayList<>();

            // Example: pageSize 10, totalCount 25. The pages cover indexes 0-9, then 10-19, then
            // 20-24, with pageEnd capped at totalCount.
            owner.pageStart = owner.loadedCount;
            owner.pageEnd = owner.pageSize * owner.pageNumber;

            if (owner.pageEnd > owner.totalCount) {
                owner.pageEnd = owner.totalCount;
            }

            for (int x = owner.pageStart; x < owner.pageEnd; x++) {
                owner.loadedCount++;
                data.add(owner.accounts.get(x));
            }

            owner.pageNumber++;



            // veriler yüklendiği için progress bar'ı görünmez yapıyoruz
            owner.progressBar.setVisibility(View.GONE);

            // adaptera yeni yüklenen verileri gönderiyoruz
            owner.adapter.updateAccounts(data);

            // loadedCount yüklenen verilerin sayısını tutuyor; totalCount'a ulaştıysa daha yüklenecek veri yoktur
            owner.hasMoreData = owner.loadedCount < owner.totalCount;

        }

    }

}
