/*
 * When the bound button in a BankAccountDetailFragment is tapped, records a
 * "gitBankaHesapDetayIslemMenu" event through the fragment's static logEvent, passing along the
 * screen's bank and account ids.
 */
package app.bank.account;

import android.view.View;
import android.widget.Button;

import java.util.HashMap;

public class AccountMenuListener implements View.OnClickListener {

    public final BankAccountDetailFragment screen;
    public final Button button;

    public AccountMenuListener(BankAccountDetailFragment screen, Button button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.screen.formatter.disableViewTemporarily(button, 200);
        // The map ends up with three string entries: bankId under "banid", accountId under "bahid"
        // and the fixed "islem" value "bilgi". Each StringBuilder turns an int id into text, so a
        // bankId of 3 is stored as "3".
        HashMap values = new HashMap<>();
        StringBuilder builder = new StringBuilder();
        builder.append(this.screen.bankId);
        values.put("banid", builder.toString());
        builder = new StringBuilder();
        builder.append(this.screen.accountId);
        values.put("bahid", builder.toString());
        values.put("islem", "bilgi");
        BankAccountDetailFragment.logEvent(this.screen, "gitBankaHesapDetayIslemMenu", values);
    }

}
