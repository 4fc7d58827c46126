/*
 * Opens the status-update screen "islemDrmGnc" for the current entry, passing islem=durumGnc and
 * the record id under "dotid", after disabling the button for a moment.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

public class StatusUpdateClickListener implements View.OnClickListener {

    public final ImageButton statusButton;
    public final OtherPaymentDetailFragment form;

    public StatusUpdateClickListener(OtherPaymentDetailFragment form, ImageButton statusButton) {
        this.form = form;
        this.statusButton = statusButton;
    }

    @Override
    public void onClick(View v) {
        form.reportFormatter.disableViewTemporarily(statusButton, 300);

        //Seçilen kayıt durum güncelleme ekranı açılıyor

        HashMap<String, String> params = new HashMap<>();

        params.put("islem", "durumGnc");

        StringBuilder builder = UiHelper.newBuilderWith("");

        // The record id is added with the same helper call as in the edit, info and print
        // listeners, so each target screen reads it from the "dotid" key.
        UiHelper.appendAndPutValue(builder, form.recordId, params, "dotid");

        OtherPaymentDetailFragment.openScreen(form, "islemDrmGnc", params);
    }
}
