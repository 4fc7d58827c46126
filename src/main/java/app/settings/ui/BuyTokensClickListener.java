/*
 * Opens the SayfaSatinAl activity from TokenFragment's buy button, after briefly disabling the
 * button through the fragment's uiHelper so rapid repeat taps do not launch it twice.
 */
package app.settings.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaSatinAl;

public class BuyTokensClickListener implements View.OnClickListener {
    public final TokenFragment fragment;
    public final Button button;

    public BuyTokensClickListener(TokenFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        fragment.uiHelper.disableButtonTemporarily(button, 200);
        Intent intent = new Intent(fragment.context, SayfaSatinAl.class);
        fragment.startActivity(intent);
    }
}
