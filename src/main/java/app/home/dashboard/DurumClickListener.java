/*
 * Forwards a click to the owning HomeFragment's static notifyResult as a "durum" result with no
 * payload.
 */
package app.home.dashboard;

import android.view.View;

public class DurumClickListener implements View.OnClickListener {
    public final HomeFragment owner;

    public DurumClickListener(HomeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        HomeFragment.notifyResult(owner, "durum", null);
    }
}
