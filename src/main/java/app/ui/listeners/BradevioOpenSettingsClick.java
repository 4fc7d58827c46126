package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevio;

/**
 * Bu sınıf, SayfaBradevio ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class BradevioOpenSettingsClick implements View.OnClickListener {
    public final SayfaBradevio page;

    /**
     * SayfaBradevio'i parametre olarak alır.
     */
    public BradevioOpenSettingsClick(SayfaBradevio page) {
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
