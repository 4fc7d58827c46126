/*
 * Click listener for the main setup page's continue button; each click sends "dbOlustur" to the
 * fragment's host through MainSetupFragment.dispatchAction, with no parameters.
 */
package app.setup.wizard;

import android.view.View;

/**
 * Denetleyici nesne
 * Sınıf: DbCreateClickListener - Veritabanı oluşturma buton tıklamasını dinleyici
 */
public class DbCreateClickListener implements View.OnClickListener {

    public final MainSetupFragment fragment;

    public DbCreateClickListener(MainSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        MainSetupFragment.dispatchAction(fragment, "dbOlustur", null);
    }

}
