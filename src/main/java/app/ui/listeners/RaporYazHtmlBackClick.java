package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaRaporYazHtml;

/**
 * Bu sınıf, SayfaRaporYazHtml ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class RaporYazHtmlBackClick implements View.OnClickListener {
    public final SayfaRaporYazHtml page;

    /**
     * SayfaRaporYazHtml'i parametre olarak alır.
     */
    public RaporYazHtmlBackClick(SayfaRaporYazHtml page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // Goes through the page's own onBackPressed so any override there runs, instead of calling
        // finish directly.
        page.onBackPressed();
    }
}
