/*
 * Click handler that calls onBackPressed on the cash detail screen it holds, so that screen's
 * normal back handling runs.
 */
package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasaDetay;

public class CashDetailBackListener implements View.OnClickListener {
    public final SayfaKasaDetay screen;

    public CashDetailBackListener(SayfaKasaDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
