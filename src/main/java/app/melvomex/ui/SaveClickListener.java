package app.melvomex.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Sends the same "gitMelvoMexEkle" add request as AddClickListener, not a separate save action.
 */
public class SaveClickListener implements View.OnClickListener {
    public final JobTrackingFragment owner;

    public SaveClickListener(JobTrackingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HashMap<String,Object> params = UiHelper.createSingletonMap("islem", "ekle");
        JobTrackingFragment.postRequest(owner, "gitMelvoMexEkle", params);
    }
}
