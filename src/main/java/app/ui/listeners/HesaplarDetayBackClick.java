package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaHesaplarDetay;

/**
 * Bu sınıf, SayfaHesaplarDetay ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class HesaplarDetayBackClick implements View.OnClickListener {
    public final SayfaHesaplarDetay page;

    /**
     * SayfaHesaplarDetay'ı parametre olarak alır.
     */
    public HesaplarDetayBackClick(SayfaHesaplarDetay page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Goes through the page's own onBackPressed so any override there runs, instead of calling
        // finish directly.
        page.onBackPressed();
    }
}
