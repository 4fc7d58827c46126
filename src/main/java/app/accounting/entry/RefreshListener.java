package app.accounting.entry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

//Swipe refresh
public class RefreshListener implements SwipeRefreshLayout.h {

    public final OtherTransactionListFragment owner;
    public final SwipeRefreshLayout layout;

    public RefreshListener(OtherTransactionListFragment owner, SwipeRefreshLayout layout){

        this.owner = owner;
        this.layout = layout;

    }

    @Override
    public void a() {

        // Ends the spinner straight away; the reload itself runs in refreshAfterSearch.
        if (layout.d) {
            layout.setRefreshing(false);
        }

        owner.refreshAfterSearch();

    }


}
