/*
 * Click handler that puts the fragment's accountId under "crid" and "ekle" under "islem" in a new
 * map. It then passes the map to AccountDetailFragment.navigateTo with the "gitSayfaHspDtyPosta"
 * destination key.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

public class AddMailClickListener implements View.OnClickListener {

    public final AccountDetailFragment kVmfrg;

    public AddMailClickListener(AccountDetailFragment vmfrg) {
        kVmfrg = vmfrg;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> requestParams = new HashMap<>();
        // A fresh map is built on every click, so no parameters carry over from an earlier
        // navigation.
        requestParams.put("crid", String.valueOf(kVmfrg.accountId));
        requestParams.put("islem", "ekle");
        AccountDetailFragment.navigateTo(kVmfrg, "gitSayfaHspDtyPosta", requestParams);
    }
}
