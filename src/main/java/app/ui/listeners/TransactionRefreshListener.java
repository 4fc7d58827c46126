/*
 * Pull-to-refresh handler for the bank card transaction detail screen. It reloads the screen's
 * details through the static reloadDetails and then stops the refresh indicator.
 */
package app.ui.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class TransactionRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final SayfaBankaKartIslemleriDetay screen;
    public final SwipeRefreshLayout refreshLayout;

    public TransactionRefreshListener(SayfaBankaKartIslemleriDetay screen, SwipeRefreshLayout refreshLayout) {
        this.screen = screen;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onRefresh() {
        SayfaBankaKartIslemleriDetay.reloadDetails(screen);
        // SwipeRefreshLayout keeps showing its spinner until setRefreshing(false) is called, so
        // the indicator is cleared once reloadDetails has returned.
        if(refreshLayout.isRefreshing()){
            refreshLayout.setRefreshing(false);
        }
    }
}
