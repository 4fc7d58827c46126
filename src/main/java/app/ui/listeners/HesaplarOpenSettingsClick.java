package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplar;

/**
 * Bu sınıf, SayfaHesaplar ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class HesaplarOpenSettingsClick implements View.OnClickListener {
    public final SayfaHesaplar page;

    /**
     * SayfaHesaplar'ı parametre olarak alır.
     */
    public HesaplarOpenSettingsClick(SayfaHesaplar page) {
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
