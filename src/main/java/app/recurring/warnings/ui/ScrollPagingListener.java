/*
 * Watches the fragment's scroll position to drive paging. Near the bottom it shows the progress
 * bar. At the bottom, while scrolling down, it posts LoadNextPageTask after 500 ms if hasMore is
 * set and the layout manager reports that the last item has been reached.
 */
package app.recurring.warnings.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollPagingListener implements NestedScrollView.OnScrollChangeListener {
	public final RecurringWarningsFragment fragment;

	public ScrollPagingListener(RecurringWarningsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
		// Any exception, such as a null first child of the scroll view, is printed and ignored.
		try {
			View view = v.getChildAt(v.getChildCount() - 1);
			if (view == null) return;
			int visibleItemCount = fragment.layoutManager.getChildCount();
			int totalItemCount = fragment.layoutManager.getItemCount();
			int pastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition();
			// viewHeight is the content height minus the viewport height, which is the largest
			// scrollY.
			int viewHeight = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();
			if (totalItemCount > 0) {
				// The threshold sits about one average item height above the end: viewHeight 1000
				// with 20 items gives maxY 950.
				int maxY = viewHeight - Math.round(viewHeight / totalItemCount);
				// Yükleyici göster
				if (scrollY > maxY && !fragment.progressBar.isShown() && fragment.hasMore) {
					fragment.progressBar.setVisibility(View.VISIBLE);
				}
			}
			// Alta ulaşıldıysa ve önceki konuma göre aşağı doğru ilerleme var ise
			if (scrollY >= viewHeight && scrollY > oldScrollY) {
				// Daha fazla yükleme var ise yükle
				if (fragment.hasMore && (totalItemCount <= (visibleItemCount + pastVisibleItems)))
					new Handler().postDelayed(new LoadNextPageTask(fragment), 500);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
