/*
 * Opens the account's transaction list on tap. The fragment's account id is put into a fresh map
 * under "crid", and the map is passed with the "gitSayfaHspDtyIslemlerListesi" target to the
 * fragment's navigateTo helper, as the menu listener does.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class AccountTransactionsClickListener implements View.OnClickListener {
    public final AccountDetailFragment fragment;

    public AccountTransactionsClickListener(AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HashMap parameters = new HashMap();
        StringBuilder value = UiHelper.newBuilderWith("");
        UiHelper.appendAndPutValue(value, fragment.accountId, parameters, "crid");
        AccountDetailFragment.navigateTo(fragment, "gitSayfaHspDtyIslemlerListesi", parameters);
    }
}
