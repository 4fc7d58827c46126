/*
 * Click handler that sends the bank card transaction detail screen it holds back, by calling that
 * screen's onBackPressed so its own back handling runs.
 */
package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class BankBackClickListener implements View.OnClickListener {
    public final SayfaBankaKartIslemleriDetay screen;

    public BankBackClickListener(SayfaBankaKartIslemleriDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        screen.onBackPressed();
    }
}
