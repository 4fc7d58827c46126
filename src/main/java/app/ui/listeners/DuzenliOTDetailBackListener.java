/*
 * Routes a view click on SayfaDuzenliOTDetay to the activity's onBackPressed, so it behaves like
 * the system back key, including any override the activity defines.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaDuzenliOTDetay;

public class DuzenliOTDetailBackListener implements android.view.View.OnClickListener {
    public final SayfaDuzenliOTDetay activity;

    public DuzenliOTDetailBackListener(SayfaDuzenliOTDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.onBackPressed();
    }
}
