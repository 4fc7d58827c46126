/*
 * Click handler for the list button. It builds a UiHelper map with islem=bilgi, adds the
 * fragment's selected rate id under kurid, and sends it to the host as gitGelirlerList.
 */
package app.income.detail;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class ListIncomeListener implements View.OnClickListener{
    public final IncomeFragment fragment;
    public final Button button;

    public ListIncomeListener(IncomeFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        HashMap<String, String> formParams = UiHelper.setButtonStyleAndCreateMap(fragment.notifier, button, 200, "islem", "bilgi");
        // selectedRateId is read at click time, so the most recently tapped rate is the one sent.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.selectedRateId, formParams, "kurid");
        IncomeFragment.sendRequest(fragment, "gitGelirlerList", formParams);
    }
}
