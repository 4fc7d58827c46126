package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOT;

/**
 * Bu sınıf, SayfaDigerOT ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class DigerOTOpenSettingsClick implements View.OnClickListener {
    public final SayfaDigerOT page;

    /**
     * SayfaDigerOT'yi parametre olarak alır.
     */
    public DigerOTOpenSettingsClick(SayfaDigerOT page) {
        this.page = page;
    }

    /**
     * SayfaAyarlar (Ayarlar) ekranını başlatır.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // This page is not finished, so back from SayfaAyarlar returns here. Each click builds a
        // new Intent from page.context.
        page.startActivity(new Intent(page.context, SayfaAyarlar.class));
    }
}
