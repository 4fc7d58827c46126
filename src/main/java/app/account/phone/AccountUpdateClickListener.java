/*
 * Click handler for the account edit form. It validates the fields and spinner ids held by
 * AccountDetailEditFragment and makes sure a cash record exists for the chosen currency. It then
 * updates the account's row in the "cari" table and reports the outcome. Creating a missing cash
 * record uses one unit of the fragment's record quota; the update itself uses none. On success the
 * host is asked to open the account detail page for the same id.
 */
package app.account.phone;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

import app.evvanor.db.EvvanorDbHelper;
import app.data.dao.CashDao;
import app.net.UiHelper;

public class AccountUpdateClickListener implements View.OnClickListener {
    public final AccountDetailEditFragment fragment;

    public AccountUpdateClickListener(AccountDetailEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Tax office and tax number are optional and are saved as typed, even when empty.
        String crAdiUnvani = fragment.titleField.getText().toString();
        String crKisaAdi = fragment.shortNameField.getText().toString();
        String crVergiDairesi = fragment.taxOfficeField.getText().toString();
        String crVergiNo = fragment.taxNumberField.getText().toString();
        String message = "";

        if (TextUtils.isEmpty(crAdiUnvani)) {
            message = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAdiUnvani));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), message, "uyari");
            fragment.titleField.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(crKisaAdi)) {
            message = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtHesapAdi));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), message, "uyari");
            fragment.shortNameField.requestFocus();
            return;
        }
        // An id of 0 or below counts as unselected. performClick opens the dropdown so the user
        // can pick at once.
        if (fragment.selectedGroupId <= 0) {
            message = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtGrupAdi));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), message, "uyari");
            fragment.groupSpinner.requestFocus();
            fragment.groupSpinner.performClick();
            return;
        }
        if (fragment.selectedCurrencyId <= 0) {
            message = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtParaBirimi));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), message, "uyari");
            fragment.currencySpinner.requestFocus();
            fragment.currencySpinner.performClick();
            return;
        }
        //eğer yoksa kasa ekleyelim
        SweetAlertDialog pDialog = fragment.dialogHelper.showLoading("");
        pDialog.show();

        // Each currency needs its own cash record. If findCashId returns 0 or less, one is
        // created, but only while quota records remain.
        int cashId = new CashDao(fragment.accountRepository.context).findCashId(fragment.selectedCurrencyId);
        if (cashId <= 0) {
            int remainingRecords = fragment.tokenManager.getRemainingRecords();
            // With no quota left, close the loading dialog and stop before the account is touched.
            if (remainingRecords <= 0) {
                pDialog.cancel();
                fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjJetonKalmadi), "jeton");
                return;
            }
            //yoksa kasa ekleyelim
            if ((new CashDao(fragment.accountRepository.context).insertCash(fragment.selectedCurrencyId, fragment.getString(R.string.txtKasa)) > 0)) {
                // The quota is used only when insertCash returns a positive id. A failed insert
                // does not stop the account update.
                fragment.tokenManager.useRecord();
            }
        }
        int result = 0;
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(fragment.accountRepository.context);
        SQLiteDatabase db = null;
        // Repeats the validation and also requires accountId above 0. An account that failed to
        // load therefore leaves result at 0 and ends in the failure alert.
        if (fragment.accountId > 0 && (!TextUtils.isEmpty(crAdiUnvani) && !TextUtils.isEmpty(crKisaAdi)) && fragment.selectedGroupId > 0 && fragment.selectedCurrencyId > 0) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues insertValues = new ContentValues();
                insertValues.put("cagid", fragment.selectedGroupId);
                insertValues.put("kurid", fragment.selectedCurrencyId);
                insertValues.put("crUnvan", crAdiUnvani);
                insertValues.put("crKisaAdi", crKisaAdi);
                insertValues.put("crVergiDairesi", crVergiDairesi);
                insertValues.put("crVergiNo", crVergiNo);

                // update returns the number of rows changed. It matches crid against the id's
                // string form, so 0 means no row had that id.
                result = db.update("cari", insertValues, "crid = ?", new String[]{"" + fragment.accountId});
                insertValues.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                dbHelper.close();
                if (db != null) {
                    db.close();
                }
            }
        }

        fragment.dialogHelper.dismiss();
        if (result > 0) {
            fragment.dialogHelper.showAlert("", fragment.getString(R.string.uyrIslemBasarili), "onay");

            HashMap<String, String> parms = new HashMap();
            // The id goes back as a decimal string under "crid", the key that loadAccount parses.
            parms.put("crid", UiHelper.newBuilderWith("").append(fragment.accountId).toString());
            try {
                fragment.navigator.onResult("gitSayfaHesapDetay", parms);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
        }


    }
}
