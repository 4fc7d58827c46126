/*
 * Starts SayfaAyarlar from SayfaBankaKart on a view click, using the activity's context field for
 * the explicit Intent and leaving SayfaBankaKart underneath in the back stack.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKart;

public class BankCardSettingsListener implements android.view.View.OnClickListener {
    public final SayfaBankaKart activity;

    public BankCardSettingsListener(SayfaBankaKart activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
