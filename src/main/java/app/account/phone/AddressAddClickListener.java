/*
 * Click handler for the add-address form of AddressDetailFragment. It reads four text fields from
 * the view it was built with, checks the required ones, and inserts one row into "cariAdres" for
 * the fragment's customerId. The insert is allowed only while the fragment's databaseHelper
 * reports remaining records above 0. One record is used after a successful insert. On success a
 * confirmation is shown, and its button navigates to the address page with the customer id and an
 * "ekle" action.
 */
package app.account.phone;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

import app.evvanor.db.EvvanorDbHelper;
import app.db.contact.CustomerContactDao;
import app.net.UiHelper;

public class AddressAddClickListener implements View.OnClickListener {
    /**
     * Root view of the form. The fields are looked up in it on every click, so their current text
     * is read each time.
     */
    public final View view;
    public final AddressDetailFragment fragment;
    public AddressAddClickListener(AddressDetailFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }
    @Override
    public void onClick(View viewClick) {
        TextInputEditText etFrgHspDtyAdresEkleAdi = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyAdresEkleAdi);
        TextInputEditText etFrgHspDtyAdresEkleAdres = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyAdresEkleAdres);
        TextInputEditText etFrgHspDtyAdresEkleilce = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyAdresEkleilce);
        TextInputEditText etFrgHspDtyAdresEkleil = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyAdresEkleil);
        String txtFrgHspDtyAdresEkleAdi = etFrgHspDtyAdresEkleAdi.getText().toString();
        String txtFrgHspDtyAdresEkleAdres = etFrgHspDtyAdresEkleAdres.getText().toString();
        String txtFrgHspDtyAdresEkleilce = etFrgHspDtyAdresEkleilce.getText().toString();
        String txtFrgHspDtyAdresEkleil = etFrgHspDtyAdresEkleil.getText().toString();
        // Required fields, checked in order: the name field, the address field, then the il field.
        // The first empty one gets a warning and focus. The ilce field may stay empty.
        if (TextUtils.isEmpty(txtFrgHspDtyAdresEkleAdi)) {
            String txtMessage = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAdresAdi));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), txtMessage, "uyari");
            etFrgHspDtyAdresEkleAdi.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(txtFrgHspDtyAdresEkleAdres)) {
            String txtMessage = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAdres));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), txtMessage, "uyari");
            etFrgHspDtyAdresEkleAdres.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(txtFrgHspDtyAdresEkleil)) {
            String txtMessage = fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtil));
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), txtMessage, "uyari");
            etFrgHspDtyAdresEkleil.requestFocus();
            return;
        }

        SweetAlertDialog pDialog = fragment.dialogHelper.showLoading("");
        pDialog.show();

        // Quota is checked before writing, so no row is added once the records are used up.
        int remainingRecords = fragment.databaseHelper.getRemainingRecords();
        if (remainingRecords <= 0) {
            pDialog.cancel();
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjJetonKalmadi), "jeton");
            return;
        }

        CustomerContactDao accountContactDao = fragment.addressRepository;
        int id = fragment.customerId;
        int entryId = 0;
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(accountContactDao.context);
        SQLiteDatabase db = null;
        // Repeats the text checks and also requires customerId above 0. Otherwise entryId stays 0
        // and the failure alert is shown.
        if (!TextUtils.isEmpty(txtFrgHspDtyAdresEkleAdi) && !TextUtils.isEmpty(txtFrgHspDtyAdresEkleAdres) && !TextUtils.isEmpty(txtFrgHspDtyAdresEkleil) && id > 0) {
            try {
                db = dbHelper.getWritableDatabase();
                ContentValues insertValues = new ContentValues();
                insertValues.put("crid", id);
                insertValues.put("cadAdi", txtFrgHspDtyAdresEkleAdi);
                insertValues.put("cadAdres", txtFrgHspDtyAdresEkleAdres);
                insertValues.put("cadilce", txtFrgHspDtyAdresEkleilce);
                insertValues.put("cadil", txtFrgHspDtyAdresEkleil);
                // The country column is always stored as an empty string.
                insertValues.put("cadUlke", "");
                // insert returns the new row id, or -1 on failure. Only a positive entryId means a
                // row was added.
                entryId = (int) db.insert("cariAdres", null, insertValues);
                insertValues.clear();
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Both the helper and the database are closed even if the insert throws, which
                // leaves entryId at 0.
                dbHelper.close();
                if (db != null) {
                    db.close();
                }
            }
        }
        fragment.dialogHelper.dismiss();
        if (entryId > 0) {
            // The quota is used only after a successful insert.
            fragment.databaseHelper.useRecord();
            SweetAlertDialog pDialogSuccess = fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrTebrikler), fragment.getString(R.string.uyrKayitBasarili), "onay");
            // Navigation waits for the user to confirm. The parameters carry the customer id as a
            // decimal string and the action key "ekle".
            pDialogSuccess.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                       @Override
                                                       public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                           sweetAlertDialog.dismissWithAnimation();
                                                           HashMap<String, String> parms = new HashMap();
                                                           parms.put("crid", UiHelper.newBuilderWith("").append(fragment.customerId).toString());
                                                           parms.put("islem", "ekle");
                                                           fragment.navigate("gitSayfaHspDtyAdres", parms);
                                                       }
                                                   }
            ).show();
        } else {
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
        }

    }
}
