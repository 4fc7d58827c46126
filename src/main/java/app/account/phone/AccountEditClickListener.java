/*
 * Opens the account edit page: it stores the fragment's accountId under "crid" in a new map and
 * navigates to "gitSayfaHesapDetayDuzenle" with that map.
 */
package app.account.phone;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class AccountEditClickListener implements View.OnClickListener {
    public final AccountDetailFragment fragment;

    public AccountEditClickListener(AccountDetailFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        UiHelper.appendAndPutValue(
                UiHelper.newBuilderWith(""), fragment.accountId, parameters, "crid");
        AccountDetailFragment.navigateTo(fragment, "gitSayfaHesapDetayDuzenle", parameters);
    }
}
