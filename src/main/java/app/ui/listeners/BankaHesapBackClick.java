package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaHesap;

/**
 * Bu sınıf, SayfaBankaHesap ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class BankaHesapBackClick implements View.OnClickListener {
    public final SayfaBankaHesap page;

    /**
     * SayfaBankaHesap'ı parametre olarak alır.
     */
    public BankaHesapBackClick(SayfaBankaHesap page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Goes through the page's own onBackPressed so any override there runs, instead of calling
        // finish directly.
        page.onBackPressed();
    }
}
