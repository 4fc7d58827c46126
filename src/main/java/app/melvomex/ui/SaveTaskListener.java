/*
 * Saves a new work-flow entry when the save button is tapped. It checks that the title and the
 * description are filled in, shows a loading dialog, and stops if the fragment's jeton repository
 * reports no remaining records. It then inserts a melvoMex row and a matching melvoMexDetay row in
 * one transaction, and marks the transaction successful only if both inserts worked. On success it
 * calls useRecord and offers to reopen the add screen; any other outcome ends in a failure
 * warning.
 */
package app.melvomex.ui;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import app.evvanor.db.EvvanorDbHelper;
import app.net.UiHelper;
import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

public class SaveTaskListener implements View.OnClickListener {
    public final MelvoMexEkleFragment fragment;
    public final TextInputEditText titleInput;
    public final TextInputEditText descriptionInput;

    public SaveTaskListener(MelvoMexEkleFragment fragment,
                            TextInputEditText titleInput,
                            TextInputEditText descriptionInput) {
        this.fragment = fragment;
        this.titleInput = titleInput;
        this.descriptionInput = descriptionInput;
    }

    @Override
    public void onClick(View v) {
        String isText = titleInput.getText().toString();
        String bilgiText = descriptionInput.getText().toString();
        // The title is checked first, so with both fields blank only the title warning shows and
        // the title field gets focus.
        if (TextUtils.isEmpty(isText)) {
            fragment.alertHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtisAkisi)),
                    "uyari"
            );
            titleInput.requestFocus();
            return;
        }
        if (TextUtils.isEmpty(bilgiText)) {
            fragment.alertHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAciklama)),
                    "uyari"
            );
            descriptionInput.requestFocus();
            return;
        }
        SweetAlertDialog loadingDialog = fragment.alertHelper.showLoading("");
        loadingDialog.show();
        // With no records remaining, nothing is written; the loading dialog is cancelled before
        // the "jeton" warning appears.
        if (fragment.jetonRepository.getRemainingRecords() <= 0) {
            loadingDialog.cancel();
            fragment.alertHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.msjJetonKalmadi),
                    "jeton"
            );
            return;
        }
        // The date, the time and the combined timestamp are all taken with offset 0, that is, at
        // the moment of saving. The same timestamp goes into both rows.
        String date = fragment.textFormatter.getDateByOffset(0, "en");
        String time = fragment.textFormatter.getTimeOffset(0);
        String isZamanString = fragment.textFormatter.getDateTimeOffset(0, 0, "en");
        String isBaslatildiMetni = fragment.context.getResources()
                .getString(R.string.txtisAkisiBaslatildi);
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(fragment.melvoMexRepository.context);
        int insertedId = 0;
        // The title and description were already checked above. These extra checks mean that an
        // empty formatted date, time or start message skips the insert and ends in the failure
        // warning.
        if (!TextUtils.isEmpty(isText) && !TextUtils.isEmpty(bilgiText) && !TextUtils.isEmpty(isZamanString)
                && !TextUtils.isEmpty(date) && !TextUtils.isEmpty(time) && !TextUtils.isEmpty(isBaslatildiMetni)) {
            SQLiteDatabase database = null;
            try {
                database = dbHelper.getWritableDatabase();
                boolean saved = false;
                // The inner catch rethrows, so the outer catch logs the error and the finally
                // block still ends the transaction and closes the database.
                try {
                    database.beginTransaction();
                    ContentValues values = new ContentValues();
                    values.put("istAdi", isText);
                    values.put("istAciklama", bilgiText);
                    values.put("istZaman", isZamanString);
                    values.put("istDurum", 1);
                    // insert returns the new row id, or -1 on failure. Only a positive id goes on
                    // to the detail row, which points back to the new row through istid.
                    long insert = database.insert("melvoMex", null, values);
                    values.clear();
                    if (insert > 0L) {
                        ContentValues detailValues = new ContentValues();
                        insertedId = (int) insert;
                        detailValues.put("istid", insertedId);
                        detailValues.put("isdAciklama", isBaslatildiMetni);
                        detailValues.put("isdDurum", 2);
                        detailValues.put("isdTarih", date);
                        detailValues.put("isdSaat", time);
                        detailValues.put("isdZaman", isZamanString);
                        long detailInsert = database.insert("melvoMexDetay", null, detailValues);
                        detailValues.clear();
                        if (detailInsert > 0L) {
                            saved = true;
                        } else {
                            // A failed detail insert resets insertedId, so the parent row, which
                            // is never marked successful, is not reported as saved.
                            insertedId = 0;
                        }
                    }
                } catch (Exception exception) {
                    // a failure while inserting counts as not saved
                    insertedId = 0;
                    throw exception;
                }
                // Without this mark, ending the transaction rolls back both inserts, so a parent
                // row never stays without its detail row.
                if (saved) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                UiHelper.endTransactionAndClose(database, dbHelper);
            }
        }
        // insertedId is the single success signal: it is above 0 only when both inserts went in,
        // and 0 when the insert was skipped, failed or threw.
        fragment.alertHelper.dismiss();
        if (insertedId > 0) {
            // useRecord is reached only after both rows were inserted, so a failed save does not
            // use up a record.
            fragment.jetonRepository.useRecord();
            fragment.alertHelper.createAlert(
                            fragment.getString(R.string.uyrTebrikler),
                            fragment.getString(R.string.uyrKayitBasarili),
                            "onay"
                    )
                    .setConfirmClickListener(
                            new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    // Confirming dismisses the dialog and reopens the add screen
                                    // with islem=ekle, ready for the next entry.
                                    HashMap<String, String> hashMap = UiHelper.dismissAndCreateMap(sweetAlertDialog,
                                            "islem", "ekle");
                                    MelvoMexEkleFragment.navigate(fragment, "gitMelvoMexEkle",
                                            hashMap);
                                }
                            }
                    )
                    .show();
        } else {
            fragment.alertHelper.showAlert(
                    fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrIslemBasarisizTekrar),
                    "uyari"
            );
        }
    }
}
