package app.bradevio.fragment;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

/**
 * Paging trigger: when the scroll reaches the bottom while moving down, it queues the next page
 * load.
 */
public class SavingsDetailScrollListener implements NestedScrollView.OnScrollChangeListener {
    public final SavingsDetailFragment fragment;
    public SavingsDetailScrollListener(SavingsDetailFragment fragment) { this.fragment = fragment; }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int previousScrollX, int previousScrollY) {
        try {
            // first, make sure the NestedScrollView has content;
            // the height of its content view depends on the content
            int viewSize;

            View view = v.getChildAt(v.getChildCount() - 1);
            if (view == null) return;
            else viewSize = v.getChildAt(0).getMeasuredHeight();

            int recyclerViewItemCount = fragment.layoutManager.getChildCount(); // gösterilen toplam count
            int recyclerViewTotalItemCount = fragment.layoutManager.getItemCount(); // recyclerview'deki eleman toplamı
            int recyclerViewPastVisibleItems = fragment.layoutManager.findFirstVisibleItemPosition(); // gösterilen ilk count

            // then, get the total height reduced with the screen borders
            // the difference between these 2 numbers is the visible space
            int diff = viewSize - v.getMeasuredHeight();

            if (recyclerViewTotalItemCount > 0)
            {
                // Spinner threshold is one item's share short of the bottom, e.g. diff 1000, 20
                // items gives 950; integer division applies before rounding.
                int diffToStartProgressLoading = diff - Math.round(diff / recyclerViewTotalItemCount);

                if (scrollY > diffToStartProgressLoading)
                {
                    if (!fragment.progressBar.isShown() && fragment.hasMore)
                        fragment.progressBar.setVisibility(View.VISIBLE);
                }
            }

            // check if the scroll is at the bottom and
            // if it is going downstream
            if (scrollY >= diff && scrollY > previousScrollY)
            {
                if (fragment.hasMore) // check more
                {
                    // and if the recyclerview adapter reached last item position too
                    if (recyclerViewTotalItemCount <= (recyclerViewItemCount + recyclerViewPastVisibleItems))
                    {
                        new Handler().postDelayed(new SavingsDetailLoadRunnable(fragment), 500);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
}
