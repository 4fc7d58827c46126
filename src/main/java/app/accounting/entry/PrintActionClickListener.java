/*
 * Opens the receipt printing screen "islemYaz" for the current entry, passing the record id under
 * "dotid" and islem=yazdir, after disabling the button for a moment.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

public class PrintActionClickListener implements View.OnClickListener {

    public final ImageButton printActionButton;
    public final OtherPaymentDetailFragment form;

    public PrintActionClickListener(OtherPaymentDetailFragment form, ImageButton printActionButton) {
        this.form = form;
        this.printActionButton = printActionButton;
    }

    @Override
    public void onClick(View view) {
        form.reportFormatter.disableViewTemporarily(printActionButton, 300);

        //Fiş yazdırma ekranı açılıyor

        HashMap<String, String> params = new HashMap<>();

        StringBuilder builder = UiHelper.newBuilderWith("");

        // Uses the same keys as the edit and status listeners; only the islem value and the screen
        // name differ.
        UiHelper.appendAndPutValue(builder, form.recordId, params, "dotid");

        params.put("islem", "yazdir");

        OtherPaymentDetailFragment.openScreen(form, "islemYaz", params);
    }
}
