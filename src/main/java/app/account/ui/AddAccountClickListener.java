/*
 * Opens the new-account page by sending the target gitSayfaYeniHesapEkle, with no parameters, to
 * AccountFragment.navigate.
 */
package app.account.ui;

import android.view.View;

public class AddAccountClickListener implements View.OnClickListener {
    public final AccountFragment fragment;

    public AddAccountClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        AccountFragment.navigate(fragment, "gitSayfaYeniHesapEkle", null);
    }
}
