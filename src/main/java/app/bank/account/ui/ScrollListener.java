package app.bank.account.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollListener implements NestedScrollView.OnScrollChangeListener {

    private final BankAccountFragment owner;

    public ScrollListener(BankAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollChange(NestedScrollView nestedScrollView, int x, int scrollY, int oldX, int oldY) {

        try {

            // Stops if the scroll view has no child to measure.
            if (nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1) == null) {
                return;
            }


            // These three counts feed the end-of-list test below and are all read from the
            // fragment's current layout manager.
            int visibleItemCount = owner.layoutManager.getChildCount();
            int totalItemCount = owner.layoutManager.getItemCount();
            int firstVisibleItemPosition = owner.layoutManager.findFirstVisibleItemPosition();
            // maximum scroll offset of the view
            int scrollVal = nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight();

            // when the scroll is within one item's share of the end, the progress bar is hidden
            // and there are items to load, show the progress bar
            if (totalItemCount > 0 && scrollY > scrollVal - Math.round(scrollVal / totalItemCount) && !owner.progressBar.isShown() && owner.hasMoreData) {
                owner.progressBar.setVisibility(View.VISIBLE);
            }

            // when scrolled down to the end, there are items to load and all items are reached, load more
            if (scrollY >= scrollVal && scrollY > oldY && owner.hasMoreData && totalItemCount <= (visibleItemCount + firstVisibleItemPosition)) {

                Handler handler = new Handler();
                final LoadMoreTask loadmore = new LoadMoreTask(owner);
                handler.postDelayed(loadmore, 500);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
