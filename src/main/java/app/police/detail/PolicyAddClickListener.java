/*
 * Opens the "gitPolicelerEkle" page through the fragment's navigator with a map holding only
 * "islem" set to "ekle". PolicyAddButtonListener, by contrast, also hands its button and request
 * parameters to UiHelper.
 */
package app.police.detail;

import android.view.View;

import java.util.HashMap;

import app.net.UiHelper;

public class PolicyAddClickListener implements View.OnClickListener {
    public final PolicyListFragment fragment;

    public PolicyAddClickListener(PolicyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        HashMap params = UiHelper.createSingletonMap("islem", "ekle");
        PolicyListFragment.openPage(this.fragment, "gitPolicelerEkle", params);
    }
}
