/*
 * Sends a view click on SayfaIslemlerDetay to the activity's onBackPressed, so the button does
 * whatever the system back key would do there.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaIslemlerDetay;

public class IslemlerDetailBackListener implements android.view.View.OnClickListener {
    public final SayfaIslemlerDetay activity;

    public IslemlerDetailBackListener(SayfaIslemlerDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.onBackPressed();
    }
}
