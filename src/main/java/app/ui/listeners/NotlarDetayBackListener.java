/*
 * Forwards a view click to SayfaNotlarDetay.onBackPressed, so the clicked view triggers the same
 * path as the system back key.
 */
package app.ui.listeners;

import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaNotlarDetay;

/** Tıklamada detay ekranının geri davranışını çalıştırır. */
public class NotlarDetayBackListener implements View.OnClickListener {
    public final SayfaNotlarDetay detay;

    public NotlarDetayBackListener(SayfaNotlarDetay detay) {
        this.detay = detay;
    }

    @Override
    public void onClick(View view) {
        detay.onBackPressed();
    }
}
