/*
 * Sends the same gitSayfaYeniHesapEkle target as AddAccountClickListener, with no parameters, to
 * AccountFragment.navigate.
 */
package app.account.ui;

import android.view.View;

public class NewAccountClickListener implements View.OnClickListener {
    public final AccountFragment fragment;

    public NewAccountClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AccountFragment.navigate(fragment, "gitSayfaYeniHesapEkle", null);
    }
}
