package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBradevioDetay;

/**
 * Bu sınıf, BradevioDetay ekranında tıklandığında geri gitme işlemini tetikleyen yardımcı dinleyicidir.
 */
public class BradevioDetayBackClick implements View.OnClickListener {
    public final SayfaBradevioDetay page;

    /**
     * SayfaBradevioDetay'ı parametre olarak alır.
     */
    public BradevioDetayBackClick(SayfaBradevioDetay page) {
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
