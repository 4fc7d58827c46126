/*
 * Click handler for the list button on BankAccountDetailFragment: it calls the fragment's
 * formatter with the button and 200, puts the fragment's bankId, accountId and "islem" = "bilgi"
 * into a map, and passes that map to logEvent with "gitBankaHesapDetayIslemList".
 */
package app.bank.account;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import app.net.UiHelper;

public class TransactionListOpener implements View.OnClickListener {

    public final BankAccountDetailFragment owner;
    public final Button listButton;

    public TransactionListOpener(BankAccountDetailFragment owner, Button listButton) {
        this.owner = owner;
        this.listButton = listButton;
    }

    @Override
    public void onClick(View v) {
        owner.formatter.disableButtonTemporarily(listButton, 200);
        HashMap<String, String> hashMap = new HashMap<>();
        UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(
                UiHelper.newBuilderWith(""),
                owner.bankId, hashMap, "banid", ""), owner.accountId, hashMap, "bahid");
        hashMap.put("islem", "bilgi");
        BankAccountDetailFragment.logEvent(owner,"gitBankaHesapDetayIslemList", hashMap);
    }
}
