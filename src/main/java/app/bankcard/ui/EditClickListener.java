/*
 * Click handler for the edit button. It sends the host the "islemEkle" action, not the "islemMenu"
 * sent by the add-transaction button. Its map holds "islem"="duzenle", and
 * UiHelper.appendAndPutValue also fills it from the card id and the key "bakid".
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.ImageButton;

import app.net.UiHelper;

import java.util.HashMap;

public class EditClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final ImageButton button;

    public EditClickListener(BankCardDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("islem", "duzenle");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.bankCardId, postData, "bakid");
        BankCardDetailFragment.sendAction(fragment, "islemEkle", postData);
    }
}
