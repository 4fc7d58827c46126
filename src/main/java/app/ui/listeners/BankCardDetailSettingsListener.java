/*
 * Opens SayfaAyarlar from SayfaBankaKartDetay on a view click, with an explicit Intent built from
 * the activity's context field; the current screen is not finished, so back returns to it.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

public class BankCardDetailSettingsListener implements android.view.View.OnClickListener {
    public final SayfaBankaKartDetay activity;

    public BankCardDetailSettingsListener(SayfaBankaKartDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
