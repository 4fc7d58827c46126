/*
 * Reads the description field and shows a loading dialog, then asks the fragment's repository for
 * remaining records before inserting a row into the cariNot table through a fresh EvvanorDbHelper.
 * A positive row id consumes one record and opens a success alert whose confirm button navigates
 * to the note with "bilgi". Any other outcome ends in a retry warning.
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

/**
 * Saves a new note for the current account (fragment.accountId) from the add form, after checking
 * that the text is not empty and that a token is left.
 */
class AddNoteClickListener implements View.OnClickListener {
    final private AccountNoteFragment fragment;
    final private View rootView;

    AddNoteClickListener(AccountNoteFragment fragment, View rootView) {
        this.fragment = fragment;
        this.rootView = rootView;
    }

    @Override
    public void onClick(View v) {
        TextInputEditText etAciklama = rootView.findViewById(R.id.etFrgHspDtyNotEkleAciklama);
        String aciklama = etAciklama.getText().toString();
        // TextUtils.isEmpty only rejects length zero, so whitespace-only text passes this check.
        if (TextUtils.isEmpty(aciklama)) {
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtAciklama)), "uyari");
            etAciklama.requestFocus();
            return;
        }
        SweetAlertDialog loading = fragment.dialogHelper.showLoading("");
        loading.show();
        // With no tokens left nothing is written.
        if (fragment.repository.getRemainingRecords() <= 0) {
            // This path returns before the later dismiss call, so the loading dialog has to be
            // cancelled here.
            loading.cancel();
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.msjJetonKalmadi), "jeton");
            return;
        }
        String zaman = fragment.dateFormatter.getDateTimeOffset(0, 0, "en");
        // noteId stays 0 when accountId is not positive or the insert throws, and both cases fall
        // through to the failure alert.
        int noteId = 0;
        SQLiteOpenHelper helper = new EvvanorDbHelper(fragment.noteRepository.context);
        if (fragment.accountId > 0) {
            SQLiteDatabase db = null;
            try {
                db = helper.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("crid", fragment.accountId);
                values.put("canAciklama", aciklama);
                values.put("canZaman", zaman);
                // SQLiteDatabase.insert returns the new row id, or -1 on failure, so only a
                // positive value counts as saved; the long is narrowed to int.
                noteId = (int) db.insert("cariNot", null, values);
                values.clear();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs on success and on exception alike, so the helper and database are released
                // either way.
                helper.close();
                if (db != null) db.close();
            }
        }
        fragment.dialogHelper.dismiss();
        if (noteId > 0) {
            // A record is used up only after a successful insert, never when validation or the
            // insert fails.
            fragment.repository.useRecord();
            // noteId is reassigned above, so the lambda needs this effectively final copy to
            // capture it.
            final int savedId = noteId;
            SweetAlertDialog done = fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrTebrikler), fragment.getString(R.string.uyrKayitBasarili), "onay");
            done.setConfirmClickListener(sDialog -> {
                sDialog.dismissWithAnimation();
                HashMap<String, String> params = new HashMap<>();
                params.put("crid", fragment.accountId + "");
                params.put("canid", savedId + "");
                params.put("islem", "bilgi");
                AccountNoteFragment.navigateTo(fragment, "gitSayfaHspDtyNot", params);
            });
            done.show();
        } else {
            fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemBasarisizTekrar), "uyari");
        }
    }
}
