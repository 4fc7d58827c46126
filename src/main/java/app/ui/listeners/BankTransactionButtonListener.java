/*
 * On a click, passes the stored button and 300 to the activity's disableButtonTemporarily helper,
 * then calls loadDetails on SayfaBankaKartIslemleriDetay.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

public class BankTransactionButtonListener implements android.view.View.OnClickListener {
    public final SayfaBankaKartIslemleriDetay activity;
    public final android.widget.Button button;

    public BankTransactionButtonListener(SayfaBankaKartIslemleriDetay activity, android.widget.Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void onClick(android.view.View v) {
        // This runs before loadDetails, so the helper acts on the button before the load call
        // starts.
        activity.utils.disableButtonTemporarily(button, 300);
        activity.loadDetails();
    }
}
