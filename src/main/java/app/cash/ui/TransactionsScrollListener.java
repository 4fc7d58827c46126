/*
 * Watches the fragment's NestedScrollView and, while hasMorePages is true, shows the progress bar
 * near the bottom and posts a PageLoader once the end is reached with the last item on screen.
 */
package app.cash.ui;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class TransactionsScrollListener implements NestedScrollView.OnScrollChangeListener {

    public final CashTransactionsFragment fragment;

    public TransactionsScrollListener(CashTransactionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollChange( NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
        try{
            View view =  nestedScrollView.getChildAt(nestedScrollView.getChildCount() - 1);
            if(view != null){
                int visibleItemCount = fragment.layoutManager.getChildCount();
                int firstVisibleItemPosition = fragment.layoutManager.findFirstVisibleItemPosition();
                int totalItemCount = fragment.layoutManager.getItemCount();

                int dimen = nestedScrollView.getChildAt(0).getMeasuredHeight();
                // scrollViewHeight is the largest y the view can scroll to. The bar threshold sits
                // one average item height above it: with content 3000 px, a 1000 px viewport and
                // 20 items, it is 2000 - 100 = 1900.
                int scrollViewHeight =  dimen - nestedScrollView.getMeasuredHeight();
                // The totalItemCount > 0 check comes first so that the division below is never by
                // zero.
                if (totalItemCount > 0 && y > (scrollViewHeight - Math.round(scrollViewHeight / totalItemCount))) {
                    if(!fragment.progressBar.isShown() && fragment.hasMorePages){
                        fragment.progressBar.setVisibility(View.VISIBLE);
                    }
                }
                // A load needs y at the end, a downward scroll (y > oldY) and the last item inside
                // the visible range, so scrolling up near the bottom never loads.
                if (y >= scrollViewHeight && y > oldY && fragment.hasMorePages) {
                    if((totalItemCount <= (visibleItemCount + firstVisibleItemPosition))){ new Handler().postDelayed(new PageLoader(fragment), 500); }
                }
            }
        }catch (Exception e){ e.printStackTrace(); }
    }
}
