/*
 * Sends the detail fragment to its "islemDrmGnc" destination, with "islem" set to "durumGnc" and
 * the record id under "dozid".
 */
package app.recurring.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the status update screen of the record.
 */
public class StatusChangeClickListener implements View.OnClickListener {
    public final RecurringDetailFragment host;
    public final ImageButton button;

    public StatusChangeClickListener(RecurringDetailFragment host, ImageButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The button is briefly disabled (300) first, as the edit and delete buttons do, before
        // the map is built and the fragment navigates.
        host.formatter.disableViewTemporarily(this.button, 300);
        HashMap hashMap = new HashMap();
        hashMap.put("islem", "durumGnc");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), host.recordId, hashMap, "dozid");
        RecurringDetailFragment.navigateTo(host, "islemDrmGnc", hashMap);
    }
}
