/*
 * Opens SayfaAyarlar from SayfaDuzenliOT on a view click through an explicit Intent built on the
 * activity's context field, without finishing SayfaDuzenliOT.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOT;

public class DuzenliOTSettingsListener implements android.view.View.OnClickListener {
    public final SayfaDuzenliOT activity;

    public DuzenliOTSettingsListener(SayfaDuzenliOT activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
