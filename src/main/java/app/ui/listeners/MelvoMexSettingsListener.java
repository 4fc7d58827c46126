package app.ui.listeners;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaMelvoMex;

/**
 * Opens the settings screen from the SayfaMelvoMex screen.
 */
public class MelvoMexSettingsListener implements android.view.View.OnClickListener {
    public final SayfaMelvoMex activity;

    public MelvoMexSettingsListener(SayfaMelvoMex activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(android.view.View v) {
        // The settings screen opens on top, so the SayfaMelvoMex screen stays in the back stack.
        activity.startActivity(new android.content.Intent(activity.context, SayfaAyarlar.class));
    }
}
