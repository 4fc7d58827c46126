package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDigerOTDetay;

/**
 * Bu sınıf, SayfaDigerOTDetay ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class DigerOTDetayBackClick implements View.OnClickListener {
    public final SayfaDigerOTDetay page;

    /**
     * SayfaDigerOTDetay'ı parametre olarak alır.
     */
    public DigerOTDetayBackClick(SayfaDigerOTDetay page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Goes through the page's own onBackPressed so any override there runs, instead of calling
        // finish directly.
        page.onBackPressed();
    }
}
