/*
 * Serves as the completion callback for Google Mobile Ads initialization on SayfaReklam; it keeps
 * the activity in a field but takes no action when initialization completes.
 */
package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;

public class ReklamAdLoadListener implements com.google.android.gms.ads.initialization.OnInitializationCompleteListener {
    public final SayfaReklam reklam;

    public ReklamAdLoadListener(SayfaReklam reklam) {
        this.reklam = reklam;
    }

    @Override
    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {
        // No action needed on completion
    }
}
