package app.ui.listeners;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBanka;

/**
 * Bu sınıf, SayfaBanka ekranında tıklandığında SayfaAyarlar ekranını açan yardımcı dinleyicidir.
 */
public class BankaOpenSettingsClick implements View.OnClickListener {
    public final SayfaBanka page;

    /**
     * SayfaBanka'yı parametre olarak alır.
     */
    public BankaOpenSettingsClick(SayfaBanka page) {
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
