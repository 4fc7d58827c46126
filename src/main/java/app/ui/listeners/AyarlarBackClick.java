package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;

/**
 * Bu sınıf, Ayarlar ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class AyarlarBackClick implements View.OnClickListener {
    public final SayfaAyarlar page;

    /**
     * SayfaAyarlar'ı parametre olarak alır.
     */
    public AyarlarBackClick(SayfaAyarlar page) {
        this.page = page;
    }

    /**
     * Geçerli ekrandan çıkış metodunu (onBackPressed) tetikler.
     *
     * @param v Tıklanan view
     */
    @Override
    public void onClick(View v) {
        // Goes through the page's own onBackPressed, so any override on that page runs, instead of
        // calling finish directly.
        page.onBackPressed();
    }
}
