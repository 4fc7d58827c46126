/*
 * Button handler that briefly disables its button, then opens the SayfaReklam activity using the
 * fragment's context.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaReklam;

public class OpenAdClickListener implements View.OnClickListener {
    public final TokenFragment fragment;
    public final Button button;

    public OpenAdClickListener(TokenFragment fragment,Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.uiHelper.disableButtonTemporarily(button,200);

        Intent intent = new Intent(fragment.context,SayfaReklam.class);
        fragment.startActivity(intent);

    }
}
