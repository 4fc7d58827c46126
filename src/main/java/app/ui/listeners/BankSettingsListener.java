/*
 * Click handler on the bank card transaction detail screen that opens the settings screen. It
 * builds an explicit Intent from the screen's context field and starts it from the screen itself.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class BankSettingsListener implements View.OnClickListener {
    public final SayfaBankaKartIslemleriDetay screen;

    public BankSettingsListener(SayfaBankaKartIslemleriDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.context, SayfaAyarlar.class);
        screen.startActivity(intent);
    }
}
