/*
 * Routes a view click on SayfaSatinAl to the activity's onBackPressed, so it acts like the system
 * back key.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class SatinAlBackListener implements android.view.View.OnClickListener {
    public final SayfaSatinAl activity;

    public SatinAlBackListener(SayfaSatinAl activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.onBackPressed();
    }
}
