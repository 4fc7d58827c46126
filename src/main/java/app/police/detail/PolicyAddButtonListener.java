/*
 * Opens the "gitPolicelerEkle" page when the add button is clicked. The params map comes from
 * UiHelper, given the fragment's request parameters, this button, the value 200 and the pair
 * "islem"/"ekle".
 */
package app.police.detail;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class PolicyAddButtonListener implements View.OnClickListener {
    public final PolicyListFragment fragment;
    public final Button button;

    public PolicyAddButtonListener(PolicyListFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap params = UiHelper.setButtonStyleAndCreateMap(this.fragment.requestParams, this.button, 200, "islem", "ekle");
        PolicyListFragment.openPage(this.fragment, "gitPolicelerEkle", params);
    }
}
