/*
 * Click handler that puts the fragment's accountId under "crid" and "ekle" under "islem" in a new
 * map. It then passes the map to AccountDetailFragment.navigateTo with the "gitSayfaHspDtyAdres"
 * destination key.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

public class AddAddressClickListener implements View.OnClickListener {

    public final AccountDetailFragment kVmfrg;

    public AddAddressClickListener(AccountDetailFragment vmfrg) {
        kVmfrg = vmfrg;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> requestParams = new HashMap<>();
        // String.valueOf turns the int into decimal text, so an id of 42 is sent as "42".
        requestParams.put("crid", String.valueOf(kVmfrg.accountId));
        requestParams.put("islem", "ekle");
        AccountDetailFragment.navigateTo(kVmfrg, "gitSayfaHspDtyAdres", requestParams);
    }
}
