/*
 * Click handler for the add-rate button that sends the same request as AddIncomeListener: a
 * UiHelper map with islem=ekle, passed to the fragment's host under the name gitGelirlerEkle.
 */
package app.income.detail;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class AddRateListener implements View.OnClickListener{
    public final IncomeFragment fragment;
    public final Button button;

    public AddRateListener(IncomeFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> formParams = UiHelper.setButtonStyleAndCreateMap(fragment.notifier, button, 200, "islem", "ekle");
        IncomeFragment.sendRequest(fragment, "gitGelirlerEkle", formParams);
    }
}
