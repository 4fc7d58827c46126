/*
 * Opens the SayfaAyarlar activity on click, building the Intent from the owning HomeFragment's
 * context field and starting it through that fragment.
 */
package app.home.dashboard;

import android.content.Intent;
import android.view.View;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaAyarlar;

public class OpenSettingsClickListener implements View.OnClickListener {
    public final HomeFragment owner;


    public OpenSettingsClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner.context, SayfaAyarlar.class));
    }
}
