/*
 * Opens the detail fragment's "genel" screen, passing "islem" as "bilgi" and the record id under
 * "dozid". This is the same map SaveTransactionListener sends after a successful save.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the general information screen of the record.
 */
public class InfoClickListener implements View.OnClickListener {
    public final RecurringDetailFragment host;
    public final Button button;

    public InfoClickListener(RecurringDetailFragment host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        // The map comes from the same helper that styles the button for 200, so it already holds
        // the "islem" entry.
        HashMap hashMap = UiHelper.setButtonStyleAndCreateMap(host.formatter, this.button, 200, "islem", "bilgi");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), host.recordId, hashMap, "dozid");
        RecurringDetailFragment.navigateTo(host, "genel", hashMap);
    }
}
