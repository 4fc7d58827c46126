package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the transaction list for the selected item. Its id is sent as text under "kurid", with
 * "islem" set to "bilgi". On the card detail page (fragment set) it sends the card's id as "bakid".
 */
public class TransactionListClickListener implements View.OnClickListener {
    public final BankCardListFragment owner;
    public final Button button;
    private final BankCardDetailFragment fragment;

    public TransactionListClickListener(BankCardListFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
        this.fragment = null;
    }

    public TransactionListClickListener(BankCardDetailFragment fragment, Button button) {
        this.owner = null;
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        if (fragment != null) {
            fragment.uiHelper.disableViewTemporarily(button, 300);
            HashMap<String, String> postData = new HashMap<>();
            postData.put("islem", "bilgi");
            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.bankCardId, postData, "bakid");
            BankCardDetailFragment.sendAction(fragment, "islemList", postData);
            return;
        }
        HashMap<String, String> transactionOptions = UiHelper.setButtonStyleAndCreateMap(owner.uiHelper, button, 200, "islem", "bilgi");
        StringBuilder cardIdValue = UiHelper.newBuilderWith("");
        UiHelper.appendAndPutValue(cardIdValue, owner.selectedId, transactionOptions, "kurid");

        BankCardListFragment.sendRequest(owner, "islemList", transactionOptions);
    }
}
