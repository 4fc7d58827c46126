/*
 * Click handler that opens the bank-account add flow. It seeds an argument map with islem set to
 * ekle, hands the fragment's bankId and the key banid to appendAndPutValue on that map, then
 * navigates with gitBankaHesapEkle.
 */
package app.bank.account.ui;

import android.view.View;

import app.net.UiHelper;

import java.util.HashMap;

public class AddBankClickListener implements View.OnClickListener{
    public final BankAccountFragment fragment;
    @Override
    public void onClick(View v){
        HashMap<String,String> args = UiHelper.createSingletonMap("islem", "ekle");
        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),
                fragment.bankId,args,"banid"
        );
        BankAccountFragment.navigate(fragment,"gitBankaHesapEkle",args);
    }
    public AddBankClickListener(BankAccountFragment fragment){
        this.fragment=fragment;
    }
}
