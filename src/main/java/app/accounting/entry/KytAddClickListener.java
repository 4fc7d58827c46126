/*
 * Click handler for the add button shown when no records exist. It sends the same "islemEkle"
 * request as AddClickListener, with "islem"/"ekle" and the fragment's selectedDotId under "kurid",
 * through the fragment's sendRequest.
 */
package app.accounting.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

//Kayit Yoksa Ekle button
public class KytAddClickListener implements View.OnClickListener {

    public final OtherPaymentFragment fragment;
    public final Button button;

    public KytAddClickListener(OtherPaymentFragment fragment, Button button){this.fragment = fragment; this.button = button;}

    @Override
    public void onClick(View view) {

        HashMap<String,String> data = UiHelper.setButtonStyleAndCreateMap(fragment.uiHelper, button, 200, "islem", "ekle");
        UiHelper.appendAndPutValue((UiHelper.newBuilderWith("")), fragment.selectedDotId, data, "kurid");
        fragment.sendRequest("islemEkle", data);

    }
}
