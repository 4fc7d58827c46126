/*
 * Click handler that opens the settings screen from the income screen. It builds an explicit
 * Intent with the screen's context field and starts it from the screen.
 */
package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGelirler;

public class IncomeSettingsListener implements View.OnClickListener {
    public final SayfaGelirler screen;

    public IncomeSettingsListener(SayfaGelirler screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(screen.context, SayfaAyarlar.class);
        screen.startActivity(intent);
    }
}
