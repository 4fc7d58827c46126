/*
 * Click handler for the note tab of the account detail screen, handing the fragment's accountId
 * and an add flag to its static navigation helper.
 */
package app.account.phone;

import android.view.View;

import java.util.HashMap;

/**
 * Opens the note page in add mode for the current account, passing the id as a string under
 * "crid".
 */
public class NoteTabClickListener implements View.OnClickListener {

    public final AccountDetailFragment kVmfrg;

    public NoteTabClickListener(AccountDetailFragment vmfrg) {
        kVmfrg = vmfrg;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> requestParams = new HashMap<>();
        requestParams.put("crid", String.valueOf(kVmfrg.accountId));
        requestParams.put("islem", "ekle");
        // "gitSayfaHspDtyNot" is the page key; the params map is built fresh on every click.
        AccountDetailFragment.navigateTo(kVmfrg, "gitSayfaHspDtyNot", requestParams);
    }
}
