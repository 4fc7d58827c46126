/*
 * Click handler that builds a request map through UiHelper from the button, the value 200 and
 * islem=ekle, then passes it to the fragment's host as the gitGelirlerEkle request.
 */
package app.income.detail;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class AddIncomeListener implements View.OnClickListener{
    public final IncomeFragment fragment;
    public final Button button;

    public AddIncomeListener(IncomeFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> formParams = UiHelper.setButtonStyleAndCreateMap(fragment.notifier, button, 200, "islem", "ekle");
        IncomeFragment.sendRequest(fragment, "gitGelirlerEkle", formParams);
    }
}
