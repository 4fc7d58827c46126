/*
 * Makes a view click on SayfaBankaKartDetay act like the system back key by calling the activity's
 * onBackPressed, so any back handling it overrides also runs.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartDetay;

public class BankCardDetailBackListener implements android.view.View.OnClickListener {
    public final SayfaBankaKartDetay activity;

    public BankCardDetailBackListener(SayfaBankaKartDetay activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        activity.onBackPressed();
    }
}
