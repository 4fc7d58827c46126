/*
 * Handles the save button for the account form. It checks the title, the short name, the group and
 * currency ids, and the remaining record quota, all read from the fragment's shared state. Each
 * failed check shows a warning and returns before anything is written. After that it creates a
 * cash record for the chosen currency if none is found, then inserts the account row into the
 * `cari` table. Each successful insert calls useRecord once. On success, a confirmation dialog
 * passes the new row id to the detail page through AccountAddFragment.navigate.
 */
package app.account.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.dao.CashDao;
import app.evvanor.db.EvvanorDbHelper;
import app.net.UiHelper;

import java.util.HashMap;

public class AccountSaveListener implements View.OnClickListener{
    /**
     * These references are captured in onCreateView and read afresh on every click.
     */
    public final AccountAddFragment fragment;
    public final Button saveBtn;
    public final TextInputEditText title;
    public final TextInputEditText tradeName;
    public final TextInputEditText taxOffice;
    public final TextInputEditText taxNum;

    public AccountSaveListener(AccountAddFragment fragment, Button saveBtn, TextInputEditText title, TextInputEditText tradeName, TextInputEditText taxOffice, TextInputEditText taxNum) {
        this.fragment = fragment;
        this.saveBtn = saveBtn;
        this.title = title;
        this.tradeName = tradeName;
        this.taxOffice = taxOffice;
        this.taxNum = taxNum;
    }

    @Override
    public void onClick(View view) {
        fragment.utils.disableButtonTemporarily(saveBtn,200);
        String unvan = title.getText().toString(),
                kisa_adi = tradeName.getText().toString(),
                vd = taxOffice.getText().toString(),
                vn = taxNum.getText().toString();

        // isEmpty is true for null or zero length, so a whitespace-only title passes.
        if (TextUtils.isEmpty(unvan))
        {
            String missingFieldTitle = "uyari";
            String missingFieldDescription = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAdiUnvani));
            fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), missingFieldDescription, missingFieldTitle);
            title.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(kisa_adi))
        {
            String missingFieldDescription = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtHesapAdi));
            fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), missingFieldDescription, "uyari");
            tradeName.requestFocus();
            return;
        }
        // A value of 0 or less means the selection callback has not set an id. Opening the
        // dropdown with performClick lets the user pick one.
        if (fragment.selectedGroupId <= 0)
        {
            String missingFieldDescription = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtGrupAdi));
            fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), missingFieldDescription, "uyari");
            fragment.groupSpinner.requestFocus();
            fragment.groupSpinner.performClick();
            return;
        }
        if (fragment.selectedCurrencyId <= 0)
        {
            String missingFieldDescription = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtParaBirimi));
            fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), missingFieldDescription, "uyari");
            fragment.currencySpinner.requestFocus();
            fragment.currencySpinner.performClick();
            return;
        }
        // The quota is checked before any write. With 0 left, the "jeton" alert is shown and
        // nothing is saved.
        if ( fragment.prefs.getRemainingRecords() <= 0)
        {
            fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjJetonKalmadi), "jeton");
            return;
        }
        // From here on, the loading dialog is dismissed after the account insert attempt, whether
        // or not that insert succeeded.
        fragment.dialogs.showLoading("").show();
        //Seçilen para birimine ait bir kasa kaydı lokal db de yoksa yeni bir kayıt ekle
        int kasaId = new CashDao(fragment.database.context).findCashId(fragment.selectedCurrencyId);
        // An id of 0 or less is treated as no cash record for this currency.
        if (kasaId <= 0)
        {
            //Yeni kayıt = kasa yok, ekle
            String kasaAdi = fragment.getString(R.string.txtKasa);
            // Only a positive result counts against the quota. If this insert fails, the account
            // insert still goes ahead.
            int result = new CashDao(fragment.database.context).insertCash(fragment.selectedCurrencyId, kasaAdi);
            if (result > 0)
            {
                //Başarılı bir şekilde eklendi
                //Toplam kayıt sayısını azalt
                fragment.prefs.useRecord();
            }
        }
        //Şimdi cari kaydı oluşturma işlemini başlat
        int inserted;
        {
            //Create and/or open the database for writing
            EvvanorDbHelper dbHelper = new EvvanorDbHelper(fragment.database.context);
            // db stays null until it is opened, which lets the finally block tell whether there is
            // anything to close.
            SQLiteDatabase db = null;
            inserted = 0;
            // Guards the insert with the same conditions checked above, so no row is written with
            // an empty name or an unset id.
            if (!TextUtils.isEmpty(unvan) && !TextUtils.isEmpty(kisa_adi) && fragment.selectedGroupId > 0 && fragment.selectedCurrencyId > 0)
            {
                // db.insert returns the new row id, or -1 on error, and the cast keeps that -1. An
                // exception leaves `inserted` at 0. Both cases lead to the retry warning.
                try
                {
                    //Create and fill the transaction data
                    db = dbHelper.getWritableDatabase();
                    ContentValues cv = new ContentValues();
                    // The keys are the `cari` table's column names, mapped from the group,
                    // currency and four text fields.
                    cv.put("cagid", fragment.selectedGroupId);
                    cv.put("kurid", fragment.selectedCurrencyId);
                    cv.put("crUnvan", unvan);
                    cv.put("crKisaAdi", kisa_adi);
                    cv.put("crVergiDairesi", vd);
                    cv.put("crVergiNo", vn);
                    //Insert the record
                    inserted = (int) db.insert("cari", null, cv);
                    //Free up the buffer
                    cv.clear();
                }
                catch (Exception exc)
                {
                    exc.printStackTrace();
                }
                finally
                {
                    // Both the helper and the opened database handle are closed on success and on
                    // failure.
                    dbHelper.close();
                    // If getWritableDatabase threw, db is still null here, so it is only closed
                    // when it was opened.
                    if (db != null) db.close();
                }
            }
        }

        fragment.dialogs.dismiss();
        // A positive value is the new row's id. For example, a row id of 15 leads to the detail
        // page with crid 15.
        if(inserted > 0)
        {
            //Update database to ensure, remaining records are adjusted
            fragment.prefs.useRecord();
            //Successfully inserted.
            final int finalEklenenKayit = inserted;
            // Navigation happens only after the user confirms the success dialog.
            fragment.dialogs.createAlert("",fragment.getString(R.string.uyrIslemBasarili),"onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener()
            {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog)
                {
                    sweetAlertDialog.dismissWithAnimation();
                    HashMap<String,Object> pagedata = new HashMap<>();
                    // Puts the new row id into pagedata under the key "crid" through UiHelper.
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), finalEklenenKayit, pagedata, "crid");
                    // The page key is passed to the host's ResultListener, and any exception there
                    // is printed and dropped.
                    AccountAddFragment.navigate(fragment, "gitSayfaCariHesapDetay", pagedata);
                }
            }).show();
        }
        else
            {
                //Please try again
                fragment.dialogs.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
            }
    }
}
