package app.account.ui;

import android.view.View;

import java.util.ArrayList;

import app.data.bill.Account;
import app.net.UiHelper;

/**
 * Appends the next page of accountRows to the adapter. When totalCount is at most pageSize, it
 * hands over the whole list in one call.
 */
public class NextPageLoader implements Runnable {
    public final AccountListFragment fragment;
    public final app.ui.account.AccountAdapter adapter;

    @Override
    public void run() {
        if (adapter != fragment.adapter) return; // a later refresh replaced the list this page was meant for
        //kaydırma yapılan komponentteki liste eleman sayısı daha fazla olduğu sürece yeni eleman yükleme çalışacak
        if (fragment.totalCount > fragment.pageSize) {
            ArrayList<Account> newList = new ArrayList<>();
            fragment.pageStart = fragment.loadedCount;
            // Example: pageSize 10 on page 3 ends at 30, capped to totalCount (25) so the last
            // page holds 5.
            fragment.pageEnd = fragment.pageSize * fragment.pageNumber;
            if (fragment.pageEnd > fragment.totalCount) {
                fragment.pageEnd = fragment.totalCount;
            }
            // the helper returns the next index to copy
            for (int i = fragment.pageStart; i < fragment.pageEnd; ) {
                // loadedCount goes up once for each step of the loop, and the step is set by the
                // value the helper returns.
                fragment.loadedCount++;
                i = UiHelper.copyItemAndSum(fragment.accountRows, i, newList, i, 1);
            }
            fragment.pageNumber++;
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateList(newList);
            // More pages remain until every row has been loaded.
            fragment.hasMore = !(fragment.loadedCount >= fragment.totalCount);
        } else {
            fragment.progressBar.setVisibility(View.GONE);
            fragment.adapter.updateList(fragment.accountRows);
        }
    }

    public NextPageLoader(AccountListFragment fragment) {
        this.fragment = fragment;
        this.adapter = fragment.adapter;
    }
}
