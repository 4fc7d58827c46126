/*
 * Runnable that ScrollLoadListener posts to show the next page of the owner's transactions,
 * advancing the owner's paging fields loadOffset, pageNumber and loading as it goes.
 */
package app.accounting.entry;

import android.view.View;

import java.util.ArrayList;

import app.data.entry.EntryRecord;
import app.net.UiHelper;

//Yükleme simulasyonu
public class LoadMoreTask implements Runnable {

    public final OtherTransactionListFragment owner;

    public LoadMoreTask(OtherTransactionListFragment owner){this.owner = owner;}

    @Override
    public void run() {

        // A list that fits in one page is handed over whole, and no paging state changes.
        if (owner.itemCount <= owner.pageSize) { //normal goster

            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateItems(owner.transactions);

        }
        else { //Autoscroll

            ArrayList<EntryRecord> m = new ArrayList<EntryRecord>();
            owner.lastOffset = owner.loadOffset;
            // The page ends at pageSize times pageNumber, capped at itemCount: pageSize 20,
            // pageNumber 2 and itemCount 30 give 30.
            owner.scrollCount = owner.pageSize * owner.pageNumber;
            if(owner.scrollCount > owner.itemCount) owner.scrollCount = owner.itemCount;
            for(int i=owner.lastOffset; i<owner.scrollCount; ){owner.loadOffset++; i = UiHelper.copyItemAndSum(owner.transactions, i, m, i, 1);}
            owner.pageNumber++;

            owner.progressBar.setVisibility(View.GONE);
            owner.adapter.updateItems(m);

            // Loading ends once loadOffset reaches itemCount, so ScrollLoadListener posts no more
            // tasks.
            owner.loading = owner.loadOffset >= owner.itemCount ? false : true;

        }

    }
}
