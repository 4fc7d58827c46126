/*
 * Handles the add-transaction button on the card list only after checking for records. It briefly
 * disables the button and asks the owner's card DAO for card transactions with argument 0. It
 * sends "islemEkle" with "islem" = "ekle" only when that list is not empty.
 */
package app.bankcard.ui;

import android.view.View;
import android.widget.Button;

import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ValidatedCreateTransactionClickListener implements View.OnClickListener {
    public final BankCardListFragment owner;
    public final Button button;

    public ValidatedCreateTransactionClickListener(BankCardListFragment owner, Button button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        owner.uiHelper.disableButtonTemporarily(button, 200);
        ArrayList<?> lines = new ArrayList<>();
        lines = owner.cardDao.listCardTransactions(0);

        // An empty list shows a warning built from the txtBankaHesapBilgileri string and sends no
        // request.
        if (lines.size() <= 0) {
            owner.alertHelper.showAlert(owner.context.getResources().getString(R.string.uyrUyari), owner.context.getResources().getString(R.string.uyrBulunamadiKayitEkle, owner.context.getResources().getString(R.string.txtBankaHesapBilgileri), owner.context.getResources().getString(R.string.txtBankaHesapBilgileri)), "uyari");
            return;
        }

        HashMap<String, String> transactionOptions = UiHelper.createSingletonMap("islem", "ekle");
        BankCardListFragment.sendRequest(owner, "islemEkle", transactionOptions);
    }
}
