/*
 * Handles a tap on the add-record button by asking the cash fragment's host to open the
 * "gitKasaEkle" screen with the single parameter islem=ekle.
 */
package app.cash.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class CashKytAddListener implements View.OnClickListener {
    public final CashFragment fragment;

    public CashKytAddListener(CashFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> map = UiHelper.createSingletonMap("islem", "ekle");
        CashFragment.openScreen(fragment, "gitKasaEkle", map);
    }
}
