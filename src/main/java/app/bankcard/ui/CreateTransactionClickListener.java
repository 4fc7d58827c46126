/*
 * Handles the add-transaction button in the card list. It passes the button, 200 and the pair
 * "islem"/"ekle" to the owner's helper, which returns the request map. That map is then sent to
 * the owner as request "islemEkle".
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import java.util.HashMap;

public class CreateTransactionClickListener implements View.OnClickListener {
    public final BankCardListFragment owner;
    public final Button button;

    public CreateTransactionClickListener(BankCardListFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        HashMap<String, String> transactionOptions = UiHelper.setButtonStyleAndCreateMap(owner.uiHelper, button, 200, "islem", "ekle");

        BankCardListFragment.sendRequest(owner, "islemEkle", transactionOptions);
    }
}
