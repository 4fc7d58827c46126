/*
 * Sends the activity to the bank add/edit screen in edit mode for the fragment's current bank,
 * through navigate with the action "gitBankaEkle".
 */
package app.bank.account.ui;

import android.view.View;

import java.util.HashMap;

public class EditClickListener implements View.OnClickListener {

    private final BankAccountFragment owner;

    public EditClickListener(BankAccountFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Banka ekleme sayfasına düzenleme modunda gidiyoruz.

        HashMap<String, String> map = new HashMap<>();
        map.put("islem", "duzenle");

        // bankId goes in as a string because the map is String to String.
        map.put("banid", "" + owner.bankId);
        BankAccountFragment.navigate(owner, "gitBankaEkle", map);
    }
}
