package app.account.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Shows the progress bar near the bottom and asks for the next page once the scroll reaches the
 * bottom of the content.
 */
public class AccountScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final AccountListFragment fragment;

    @Override
    public void onScrollChange(NestedScrollView scrollView, int x, int y, int oldX, int oldY) {
        try {
            // Only checks that the scroll view has a child. The measurements below use child 0.
            View child = scrollView.getChildAt(scrollView.getChildCount() - 1);
            if (child == null) {
                return;
            }
            //Bu sayfada görüntülenen liste elemanı sayisi
            int visibleItemCount = fragment.layoutManager.getChildCount();
            //Scroll edilen listede toplam kaç eleman var
            int totalItemCount = fragment.layoutManager.getItemCount();
            int vLastPosition = fragment.layoutManager.findLastVisibleItemPosition();
            //Scroll yapılan view'ın içeriğinin ne kadar ilerisinde?
            //Bu da arka plandaki view oluyor. Array gibi
            int vContentCount = scrollView.getChildAt(0).getMeasuredHeight();
            //Görünme sürecinde olan nesne. Buna görünür oldukça scroll edilen alan da artıyor
            int vDisplayPosition = scrollView.getMeasuredHeight();
            // The largest scroll offset possible: content height minus viewport height.
            int computedScrollPoint = vContentCount - vDisplayPosition;
            // The bar appears within about one row's height of the bottom. Example: 1000 px scroll
            // range and 20 items give a threshold of y > 950. The division is integer division.
            if (totalItemCount > 0 && y > computedScrollPoint - Math.round(computedScrollPoint / totalItemCount) && !fragment.progressBar.isShown() && fragment.hasMore) {
                fragment.progressBar.setVisibility(View.VISIBLE);
            }
            // The scroll must be moving downward and sit at the very bottom, with more pages left.
            if (y >= computedScrollPoint && y > oldY && fragment.hasMore && totalItemCount <= visibleItemCount + vLastPosition) {
                //Eğer scrolled edilen alan gerçekten view'ı ekrana tam dolduruyorsa ve en alt sıradaysak veri yüklüyor
                new Handler().postDelayed(new NextPageLoader(fragment), 500);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public AccountScrollListener(AccountListFragment fragment) {
        this.fragment = fragment;
    }
}
