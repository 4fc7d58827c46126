/*
 * Click listener for the other-settings setup page's continue button; each click sends "son" to
 * the fragment's host through OtherSetupFragment.dispatchAction, with no parameters.
 */
package app.setup.wizard;

import android.view.View;

/**
 * Denetleyici nesne
 * Sınıf: OtherSetupClickListener - Diğer yapılandırma buton tıklamasını dinleyici
 */
public class OtherSetupClickListener implements View.OnClickListener {

    public final OtherSetupFragment fragment;

    public OtherSetupClickListener(OtherSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        OtherSetupFragment.dispatchAction(fragment, "son", null);
    }

}
