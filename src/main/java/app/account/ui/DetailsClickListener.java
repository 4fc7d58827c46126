/*
 * Opens the account details page for the currently chosen currency through
 * AccountFragment.navigate.
 */
package app.account.ui;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class DetailsClickListener implements View.OnClickListener {
    public final AccountFragment fragment;

    @Override
    public void onClick(View view) {
        HashMap<String, String> parameters = new HashMap<>();

        // selectedId is read at click time, so it follows the latest tap, and it goes into the
        // parameters under the key kurid.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.selectedId, parameters, "kurid");

        AccountFragment.navigate(fragment, "gitSayfaHesapDetay", parameters);
    }

    public DetailsClickListener(AccountFragment fragment) {
        this.fragment = fragment;
    }
}
