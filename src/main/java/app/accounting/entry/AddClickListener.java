/*
 * Click handler for the add button shown when records exist. It gets a map from UiHelper for the
 * button with the pair "islem"/"ekle", adds the fragment's selectedDotId under "kurid", and
 * forwards the map to the fragment's sendRequest as "islemEkle".
 */
package app.accounting.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

//Kayit Varsa Ekle button
public class AddClickListener implements  View.OnClickListener {

    public final OtherPaymentFragment fragment;
    public final Button button;

    public AddClickListener(OtherPaymentFragment fragment, Button button){this.fragment = fragment; this.button = button;}

    @Override
    public void onClick(View view) {

        HashMap<String,String> data = UiHelper.setButtonStyleAndCreateMap(fragment.uiHelper, button, 200, "islem", "ekle");
        UiHelper.appendAndPutValue((UiHelper.newBuilderWith("")), fragment.selectedDotId, data, "kurid");
        fragment.sendRequest("islemEkle", data);

    }
}
