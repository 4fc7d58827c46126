/*
 * Turns a tap on the list button into an "islemList" event for the recurring payment fragment,
 * with "islem" set to "list" and selectedId under "kurid".
 */
package app.recurring.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the list screen of a recurring payment.
 */
public class ListClickListener implements View.OnClickListener {
    public final RecurringPaymentFragment host;
    public final Button button;

    public ListClickListener(RecurringPaymentFragment host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap hashMap = UiHelper.setButtonStyleAndCreateMap(host.viewUtils, this.button, 200, "islem", "list");
        // Apart from the action and event names, this mirrors AddClickListener, so both send the
        // same "kurid" key.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), host.selectedId, hashMap, "kurid");
        RecurringPaymentFragment.sendEvent(host, "islemList", hashMap);
    }
}
