package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaGiderler;

/**
 * Bu sınıf, SayfaGiderler ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class GiderlerOpenSettingsClick implements View.OnClickListener {
    public final SayfaGiderler page;

    /**
     * SayfaGiderler'i parametre olarak alır.
     */
    public GiderlerOpenSettingsClick(SayfaGiderler page) {
        this.page = page;
    }

    /**
     * SayfaAyarlar (Ayarlar) ekranını açar.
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
