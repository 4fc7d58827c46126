package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

/**
 * Opens the transaction list for the selected item. Its id is sent as text under "kurid", with
 * "islem" set to "bilgi".
 */
public class TransactionListClickListener implements View.OnClickListener {
    public final BankCardListFragment owner;
    public final Button button;

    public TransactionListClickListener(BankCardListFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> transactionOptions = UiHelper.setButtonStyleAndCreateMap(owner.uiHelper, button, 200, "islem", "bilgi");
        StringBuilder cardIdValue = UiHelper.newBuilderWith("");
        UiHelper.appendAndPutValue(cardIdValue, owner.selectedId, transactionOptions, "kurid");

        BankCardListFragment.sendRequest(owner, "islemList", transactionOptions);
    }
}
