package app.accounting.entry;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

//Swipe refresh
public class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final OtherTransactionListFragment owner;
    public final SwipeRefreshLayout layout;

    public RefreshListener(OtherTransactionListFragment owner, SwipeRefreshLayout layout){

        this.owner = owner;
        this.layout = layout;

    }

    @Override
    public void onRefresh() {

        // Ends the spinner straight away; the reload itself runs in refreshList.
        if (layout.isRefreshing()) {
            layout.setRefreshing(false);
        }

        owner.refreshList();

    }


}
