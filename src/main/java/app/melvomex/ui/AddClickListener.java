/*
 * Sends the "gitMelvoMexEkle" request with "islem" set to "ekle" to the host activity through
 * JobTrackingFragment.postRequest when the add button is clicked.
 */
package app.melvomex.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class AddClickListener implements View.OnClickListener {
    public final JobTrackingFragment owner;

    public AddClickListener(JobTrackingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,Object> params = UiHelper.createSingletonMap("islem", "ekle");
        JobTrackingFragment.postRequest(owner, "gitMelvoMexEkle", params);
    }
}
