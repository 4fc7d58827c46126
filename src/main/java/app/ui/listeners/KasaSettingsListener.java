/*
 * Opens SayfaAyarlar from SayfaKasa on a view click, building an explicit Intent on the activity's
 * context field and leaving SayfaKasa in the back stack.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaKasa;

public class KasaSettingsListener implements android.view.View.OnClickListener {
    public final SayfaKasa activity;

    public KasaSettingsListener(SayfaKasa activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
