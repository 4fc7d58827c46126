/*
 * Click handler for the list button. It builds the map with "islem"/"bilgi", adds the fragment's
 * selectedDotId under "kurid", and sends it through the fragment's sendRequest under "islemList"
 * rather than "islemEkle".
 */
package app.accounting.entry;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

//Kayit Varsa Liste button
public class ListClickListener implements View.OnClickListener {

    public final OtherPaymentFragment fragment;
    public final Button button;

    public ListClickListener(OtherPaymentFragment fragment, Button button){this.fragment = fragment; this.button = button;}

    @Override
    public void onClick(View view) {

        HashMap<String,String> data = UiHelper.setButtonStyleAndCreateMap(fragment.uiHelper, button, 200, "islem", "bilgi");
        UiHelper.appendAndPutValue((UiHelper.newBuilderWith("")), fragment.selectedDotId, data, "kurid");
        fragment.sendRequest("islemList", data);

    }
}
