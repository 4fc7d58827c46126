package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderlerDetay;

/**
 * Bu sınıf, GiderlerDetay ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class GiderlerDetayOpenSettingsClick implements View.OnClickListener {
    public final SayfaGiderlerDetay page;

    /**
     * SayfaGiderlerDetay'ı parametre olarak alır.
     */
    public GiderlerDetayOpenSettingsClick(SayfaGiderlerDetay page) {
        this.page = page;
    }

    /**
     * SayfaAyarlar (Ayarlar) ekranını başlatır.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // This page is not finished, so SayfaAyarlar opens on top of it and back returns here.
        // Each click builds a new Intent from page.context.
        page.startActivity(new Intent(page.context, SayfaAyarlar.class));
    }
}
