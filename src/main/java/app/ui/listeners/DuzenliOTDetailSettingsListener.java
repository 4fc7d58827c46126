/*
 * Launches SayfaAyarlar on top of SayfaDuzenliOTDetay when the view is clicked, using an explicit
 * Intent built from the activity's context field; the detail screen stays open beneath it.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOTDetay;

public class DuzenliOTDetailSettingsListener implements android.view.View.OnClickListener {
    public final SayfaDuzenliOTDetay activity;

    public DuzenliOTDetailSettingsListener(SayfaDuzenliOTDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
