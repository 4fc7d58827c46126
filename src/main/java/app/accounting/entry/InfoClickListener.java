/*
 * Opens the general info screen "genel" for the current entry. setButtonStyleAndCreateMap is given
 * the button, 200 and the pair "islem"/"bilgi" and returns the starting map; the record id is then
 * added under "dotid".
 */
package app.accounting.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

public class InfoClickListener implements View.OnClickListener {

    public final Button infoButton;
    public final OtherPaymentDetailFragment form;

    public InfoClickListener(OtherPaymentDetailFragment form, Button infoButton) {
        this.form = form;
        this.infoButton = infoButton;
    }

    @Override
    public void onClick(View v) {
        //İşlem bilgisine gider
        HashMap<String, String> params = UiHelper.setButtonStyleAndCreateMap(
                form.reportFormatter, infoButton, 200, "islem", "bilgi");

        StringBuilder builder = UiHelper.newBuilderWith("");

        // SaveClickListener opens this same screen with the same keys after a successful save.
        UiHelper.appendAndPutValue(builder, form.recordId, params, "dotid");

        OtherPaymentDetailFragment.openScreen(form, "genel", params);
    }
}
