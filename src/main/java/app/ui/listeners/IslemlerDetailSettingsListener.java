/*
 * Starts SayfaAyarlar over SayfaIslemlerDetay on a view click, with an explicit Intent from the
 * activity's context field; the detail screen is not finished and is still there on back.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

public class IslemlerDetailSettingsListener implements android.view.View.OnClickListener {
    public final SayfaIslemlerDetay activity;

    public IslemlerDetailSettingsListener(SayfaIslemlerDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
