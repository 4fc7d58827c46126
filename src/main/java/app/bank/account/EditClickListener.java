/*
 * Turns a click on the edit button into a "gitBankaHesapDetayDuzenle" event sent through the
 * detail fragment to its activity.
 */
package app.bank.account;

import android.view.View;
import android.widget.ImageButton;

import java.util.HashMap;

public class EditClickListener implements View.OnClickListener {

    public final ImageButton button;
    public final BankAccountDetailFragment fragment;

    public EditClickListener(BankAccountDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }
    @Override
    public void onClick(View v) {
        // Butonu 300 ms boyunca devre dışı bırak
        fragment.formatter.disableViewTemporarily(button, 300);
        // Parametrelerin tanımlanması
        HashMap<String, String> args = new HashMap<>();
        // Ids are sent as decimal strings under the keys the detail fragment reads, plus "kurid"
        // for the currency, e.g. bankId 7 becomes "7"; before a full load each is "0".
        args.put("banid", new StringBuilder().append(fragment.bankId).toString());
        args.put("bahid", new StringBuilder().append(fragment.accountId).toString());
        args.put("kurid", new StringBuilder().append(fragment.currencyId).toString());
        // Olayı aktiviteye ilet
        BankAccountDetailFragment.logEvent(fragment, "gitBankaHesapDetayDuzenle", args);
    }
}
