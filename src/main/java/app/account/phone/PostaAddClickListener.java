/*
 * Handles the save click of a form that adds an e-mail address to the owner's account (cariId). It
 * reads three fields, validates the name and address, and checks that accountStore still has
 * records left. It then inserts a row into the cariPosta table. Only on success does it consume a
 * record and show a confirmation whose button navigates to gitSayfaHspDtyPosta with crid and
 * islem=ekle. Every outcome is reported through the owner's dialogHelper.
 */
package app.account.phone;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

import app.evvanor.db.EvvanorDbHelper;
import app.net.UiHelper;

class PostaAddClickListener implements View.OnClickListener {
    final private View view;
    final private PostaDetailFragment owner;

    PostaAddClickListener(PostaDetailFragment owner, View view) {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // Fields are looked up in the form view given to the constructor, not in the clicked view
        // v.
        TextInputEditText etAdiSoyadi = view.findViewById(R.id.etFrgHspDtyPostaEkleAdi);
        TextInputEditText etPosta = view.findViewById(R.id.etFrgHspDtyPostaEkleAdres);
        TextInputEditText etAciklama = view.findViewById(R.id.etFrgHspDtyPostaEkleAck);
        // Alanları textview'den stringe aktar
        String sAdiSoyadi = etAdiSoyadi.getText().toString();
        String sPosta = etPosta.getText().toString();
        String sAciklama = etAciklama.getText().toString();
        // Alanları kontrol et
        if (TextUtils.isEmpty(sAdiSoyadi)) {
            String sUyari = owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtAdiSoyadi));
            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), sUyari, "uyari");
            etAdiSoyadi.requestFocus();
        } else if (TextUtils.isEmpty(sPosta) ||
                !Patterns.EMAIL_ADDRESS.matcher(sPosta).matches()) {
            String sUyari = owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtEPostaAdresi));
            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), sUyari, "uyari");
            etPosta.requestFocus();

        } else {
            SweetAlertDialog sad = owner.dialogHelper.showLoading("");
            sad.show();
            // With zero or fewer remaining records, the loading dialog is cancelled and the insert
            // is skipped.
            if (owner.accountStore.getRemainingRecords() <= 0) {
                sad.cancel();
                owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.msjJetonKalmadi), "jeton");
            } else {
                // The timestamp stored in capZaman comes from getDateTimeOffset with zero offsets.
                String sZaman = owner.dateFormatter.getDateTimeOffset(0, 0, "en");
                // adresId stays 0 unless the insert yields a positive row id, and that alone
                // decides success or failure below.
                int adresId = 0;
                Context context = owner.postaRepository.context;
                SQLiteOpenHelper helper = new EvvanorDbHelper(context);
                // Yeni e-posta kaydını cariPosta tablosuna ekle
                if (!TextUtils.isEmpty(sAdiSoyadi) && !TextUtils.isEmpty(sPosta) && owner.cariId > 0) {
                    SQLiteDatabase db = null;
                    try {
                        db = helper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("crid", Integer.valueOf(owner.cariId));
                        values.put("capAdi", sAdiSoyadi);
                        values.put("capAdres", sPosta);
                        values.put("capAciklama", sAciklama);
                        values.put("capZaman", sZaman);
                        // SQLiteDatabase.insert returns -1 on failure, which fails the adresId > 0
                        // test just like a skipped insert.
                        long rowId = db.insert("cariPosta", null, values);
                        values.clear();
                        adresId = (int) rowId;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Both objects are closed on every path, including when
                        // getWritableDatabase throws and db is still null.
                        helper.close();
                        if (db != null) {
                            db.close();
                        }
                    }
                }
                owner.dialogHelper.dismiss();
                if (adresId > 0) {
                    // A record is consumed only after a successful insert.
                    owner.accountStore.useRecord();
                    SweetAlertDialog sadYes = owner.dialogHelper.createAlert(owner.getString(R.string.uyrTebrikler), owner.getString(R.string.uyrKayitBasarili), "onay");
                    sadYes.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            HashMap<String, String> params = new HashMap<>();
                            // crid is put into the navigation params from cariId so the target
                            // page shows this account's addresses.
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), owner.cariId, params, "crid");
                            params.put("islem", "ekle");
                            PostaDetailFragment.navigateTo(owner, "gitSayfaHspDtyPosta", params);
                        }
                    });
                    sadYes.show();
                } else {
                    // Reached when the insert failed, cariId was not positive, or an exception was
                    // caught.
                    owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }


            }
        }

    }
}
