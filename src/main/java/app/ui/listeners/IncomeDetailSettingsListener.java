/*
 * Click handler that opens the settings screen from the income detail screen. It builds an
 * explicit Intent from the screen's context field and starts it from that screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirlerDetay;

public class IncomeDetailSettingsListener implements View.OnClickListener {
    public final SayfaGelirlerDetay screen;

    public IncomeDetailSettingsListener(SayfaGelirlerDetay screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.context, SayfaAyarlar.class);
        screen.startActivity(intent);
    }
}
