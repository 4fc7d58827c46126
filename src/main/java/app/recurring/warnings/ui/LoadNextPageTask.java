/*
 * Copies the next page of the fragment's items into the adapter and advances the fragment's paging
 * counters. onStart posts it once for page one, and ScrollPagingListener posts it again near the
 * bottom while hasMore is true.
 */
package app.recurring.warnings.ui;

import android.view.View;

import app.ledger.mobile.client.model.recurring.RecurringAlert;
import app.net.UiHelper;

import java.util.ArrayList;

public class LoadNextPageTask implements Runnable {
	public final RecurringWarningsFragment fragment;

	public LoadNextPageTask(RecurringWarningsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// A list no longer than one page goes to the adapter whole, and hasMore keeps the false
		// value onStart set, so scrolling requests nothing more.
		if (fragment.totalCount <= fragment.pageSize) {
			// Tüm kayıtları yükle
			fragment.progressBar.setVisibility(View.GONE);
			// Kayıtları etkinlik listesine aktar
			fragment.listAdapter.updateItems(fragment.items);
		} else {
			ArrayList<RecurringAlert> page = new ArrayList<RecurringAlert>();
			fragment.loadOffset = fragment.loadedCount;
			// The page end is pageIndex times pageSize, capped at totalCount. With pageSize 10 and
			// 25 items, successive runs copy 0–9, 10–19 and then 20–24, after which hasMore turns
			// false.
			fragment.loadEnd = fragment.pageIndex * fragment.pageSize;
			if (fragment.loadEnd > fragment.totalCount) fragment.loadEnd = fragment.totalCount;
			// Etkinlikleri kopyala
			int j = fragment.loadOffset;
			while (j < fragment.loadEnd) {
				// Kayıt sayısını arttır
				fragment.loadedCount++;
				// The loop advances by the index copyItemAndSum returns and counts one loaded item
				// per pass.
				j = UiHelper.copyItemAndSum(fragment.items, j, page, j, 1);
			}
			fragment.pageIndex++;
			fragment.progressBar.setVisibility(View.GONE);
			fragment.listAdapter.updateItems(page);
			// Yüklenecekler var mı
			fragment.hasMore = fragment.loadedCount < fragment.totalCount;
		}
	}
}
