/*
 * Scroll listener for the owner's list. Close to the bottom it shows the progress bar, and at the
 * bottom, while owner.loading is true, it posts a LoadMoreTask 500 ms later.
 */
package app.accounting.entry;

import android.os.Handler;
import android.view.View;

import androidx.core.widget.NestedScrollView;

//Autoload list
public class ScrollLoadListener implements NestedScrollView.OnScrollChangeListener {

    public final OtherTransactionListFragment owner;

    public ScrollLoadListener(OtherTransactionListFragment owner){this.owner = owner;}

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

        try {

            // getChildAt(-1) returns null, so a scroll view with no child leaves here before
            // getChildAt(0) is read.
            if(v.getChildAt(v.getChildCount() - 1) == null) return;

            int visibleItemCount = owner.layoutManager.getChildCount();
            int totalItemCount = owner.layoutManager.getItemCount();
            int firstVisibleItemPosition = owner.layoutManager.findFirstVisibleItemPosition();
            // This value is the largest scrollY. For example, 1000 with 30 items gives 1000/30 =
            // 33 by integer division, so the spinner appears past 967.
            int bottomDetector = v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight();

            // With totalItemCount rows, the spinner shows once within about one row's height of the
            // bottom. totalItemCount > 0 avoids dividing by zero.
            if(totalItemCount > 0 && scrollY > (bottomDetector - Math.round(bottomDetector/totalItemCount)) && !owner.progressBar.isShown() && owner.loading) owner.progressBar.setVisibility(View.VISIBLE);
            if(scrollY >= bottomDetector && scrollY > oldScrollY && owner.loading && totalItemCount <= visibleItemCount+firstVisibleItemPosition) new Handler().postDelayed(new LoadMoreTask(owner), 500);

        } catch (Exception e) {e.printStackTrace();}

    }
}
