/*
 * Opens the account's menu page on tap: the fragment's account id is put into a fresh parameter
 * map under the key "crid", and the fragment navigates to the "gitSayfaHspDtyMenu" target with
 * that map.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class AccountMenuClickListener implements View.OnClickListener {
    public final AccountDetailFragment fragment;

    public AccountMenuClickListener(AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HashMap parameters = new HashMap();
        StringBuilder value = UiHelper.newBuilderWith("");
        UiHelper.appendAndPutValue(value, fragment.accountId, parameters, "crid");
        AccountDetailFragment.navigateTo(fragment, "gitSayfaHspDtyMenu", parameters);
    }
}
