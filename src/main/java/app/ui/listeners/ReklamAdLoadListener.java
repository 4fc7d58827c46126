package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;

/**
 * Completion callback for the SayfaReklam screen whose result is ignored.
 */
public class ReklamAdLoadListener implements c.d.b.b.a.y.c_2 {
    public final SayfaReklam reklam;

    public ReklamAdLoadListener(SayfaReklam reklam) {
        this.reklam = reklam;
    }

    @Override
    public void a(c.d.b.b.a.y.b_2 initializationStatus) {
        // No action needed on completion
    }
}
