/*
 * Click handler that asks the host of an AccountDetailFragment to open the "gitSayfaHspDtyTelefon"
 * screen, with the fragment's accountId under 'crid' and 'islem' set to "ekle". accountId is read
 * at click time, not at construction.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class PhoneAddClickListener implements View.OnClickListener {

    public final AccountDetailFragment fragment;

    public PhoneAddClickListener(AccountDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        HashMap<String, String> crSendData = new HashMap<>();
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.accountId, crSendData, "crid");
        crSendData.put("islem", "ekle");
        AccountDetailFragment.navigateTo(fragment, "gitSayfaHspDtyTelefon", crSendData);
    }
}
