/*
 * Click handler that opens the settings screen from the cash detail screen. It builds an explicit
 * Intent with the screen's context field and starts it from the screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasaDetay;

public class CashDetailSettingsListener implements View.OnClickListener {
    public final SayfaKasaDetay screen;

    public CashDetailSettingsListener(SayfaKasaDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.context, SayfaAyarlar.class);
        screen.startActivity(intent);
    }
}
