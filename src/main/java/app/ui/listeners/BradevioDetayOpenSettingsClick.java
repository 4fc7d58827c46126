package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;

/**
 * Bu sınıf, BradevioDetay ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class BradevioDetayOpenSettingsClick implements View.OnClickListener {
    public final SayfaBradevioDetay page;

    /**
     * SayfaBradevioDetay'ı parametre olarak alır.
     */
    public BradevioDetayOpenSettingsClick(SayfaBradevioDetay page) {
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
