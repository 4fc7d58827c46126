/*
 * Sends the detail fragment to its "islemDuzenle" destination with a map holding "islem" set to
 * "duzenle" and the record id under "dozid".
 */
package app.recurring.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the edit screen of the record.
 */
public class EditClickListener implements View.OnClickListener {
    public final RecurringDetailFragment host;
    public final ImageButton button;

    public EditClickListener(RecurringDetailFragment host, ImageButton button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The tapped button is briefly disabled (300) before navigating, as the delete and status
        // buttons also do.
        host.formatter.disableViewTemporarily(this.button, 300);
        HashMap hashMap = new HashMap();
        hashMap.put("islem", "duzenle");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), host.recordId, hashMap, "dozid");
        RecurringDetailFragment.navigateTo(host, "islemDuzenle", hashMap);
    }
}
