/*
 * Turns a tap on the add button into an "islemEkle" event for the recurring payment fragment. The
 * event carries the action and the selected id in a map.
 */
package app.recurring.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the "add" screen of a recurring payment.
 */
public class AddClickListener implements View.OnClickListener {
    public final RecurringPaymentFragment host;
    public final Button button;

    public AddClickListener(RecurringPaymentFragment host, Button button) {
        this.host = host;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap hashMap = UiHelper.setButtonStyleAndCreateMap(host.viewUtils, this.button, 200, "islem", "ekle");
        // selectedId goes into the map under "kurid", beside the "islem" entry that was created
        // with the button styling.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), host.selectedId, hashMap, "kurid");
        RecurringPaymentFragment.sendEvent(host, "islemEkle", hashMap);
    }
}
