/*
 * Opens the edit screen "islemDuzenle" for the entry on the form, passing islem=duzenle and the
 * record id under "dotid".
 */
package app.accounting.entry;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

public class EditClickListener implements View.OnClickListener {

    public final ImageButton editButton;
    public final OtherPaymentDetailFragment form;

    public EditClickListener(OtherPaymentDetailFragment form, ImageButton editButton) {
        this.form = form;
        this.editButton = editButton;
    }

    @Override
    public void onClick(View view) {
        form.reportFormatter.disableViewTemporarily(editButton, 300);

        //Seçilen kayıt güncelleme ekranı açılıyor

        HashMap<String, String> params = new HashMap<>();

        params.put("islem", "duzenle");

        StringBuilder builder = UiHelper.newBuilderWith("");

        // appendAndPutValue gets an empty builder, the record id and the key; the info, print and
        // status listeners use the same call.
        UiHelper.appendAndPutValue(builder, form.recordId, params, "dotid");

        OtherPaymentDetailFragment.openScreen(form, "islemDuzenle", params);
    }
}
