/*
 * Sends the host activity the "islemMenu" action through BankCardDetailFragment.sendAction. Its
 * map holds "islem"="ekle", and UiHelper.appendAndPutValue also fills it from the card id and the
 * key "bakid".
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the card's operation menu, as the detail page's other buttons open their pages.
 */
public class AddTransactionClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final Button button;

    public AddTransactionClickListener(BankCardDetailFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
        HashMap<String, String> postData = new HashMap<>();
        postData.put("islem", "ekle");
        // bankCardId is read at click time, so it is whatever the latest setupViews parsed.
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.bankCardId, postData, "bakid");
        BankCardDetailFragment.sendAction(fragment, "islemMenu", postData);
    }
}
