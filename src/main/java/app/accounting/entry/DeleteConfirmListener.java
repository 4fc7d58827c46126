/*
 * Deletes an other payment/collection record together with its ledger transactions inside one
 * SQLite transaction, then reports the outcome. The record id and the linked transaction id come
 * from the fragment. Ledger rows are removed first, and the record row is deleted only when that
 * step succeeded. The transaction is marked successful only after the record row is gone; an
 * SQLite transaction that is never marked successful is rolled back when it ends. Afterwards the
 * stored dialog is dismissed, and the user sees either a success dialog that closes the screen or
 * a warning message.
 */
package app.accounting.entry;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import app.data.dao.TransactionDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.OtherPaymentDao;
import app.data.reminder.Transaction;
import app.data.entry.EntryRecord;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

/**
 * Silme onaylandığında Diğer Ödeme/Tahsilat kaydını,
 * bağlı defter işlemleriyle birlikte silen dinleyici.
 */
public class DeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final OtherPaymentDetailFragment fragment;
    /**
     * Dialog dismissed once the delete attempt ends, instead of the dialog passed to onClick.
     */
    public final SweetAlertDialog dialog;

    public DeleteConfirmListener(final OtherPaymentDetailFragment fragment,
                               final SweetAlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(final SweetAlertDialog sweetAlertDialog) {
        // Stays 0 unless the record row is deleted, so a non-positive record id or any failure
        // leads to the warning branch.
        int delCount = 0;

        final OtherPaymentDao store = this.fragment.recordStore;
        final int recId = this.fragment.recordId;
        // Precondition: records holds at least one entry, since get(0) is called before any id
        // check.
        final EntryRecord record = this.fragment.records.get(0);
        final int _id = record.transactionId;
        final EvvanorDbHelper dbHelper = new EvvanorDbHelper(store.context);
        if (recId > 0) {
            SQLiteDatabase db = null;
            boolean isAccOk = false;

            try {
                TransactionDao trkStore;
                ArrayList<Transaction> trks;
                int trksDel = 0;

                db = dbHelper.getWritableDatabase();
                db.beginTransaction();


                if (_id > 0) {
                    /* Defter işlemlerini sil */
                    trkStore = new TransactionDao(store.context);
                    trks = trkStore.loadTransactions(db, _id, "");
                    if (trks.size() > 0) {
                        // Only the first loaded transaction's linkCode decides the delete mode: if
                        // it is empty, rows are deleted by transaction id; otherwise every row
                        // sharing that link code is deleted, with 0 passed as the id.
                        if (TextUtils.isEmpty(trks.get(0).linkCode)) {
                            trksDel = trkStore.deleteTransactions(db,_id,"");
                        } else{
                            trksDel = trkStore.deleteTransactions(db, 0,
                                    trks.get(0).linkCode);
                        }

                        // If transactions were found but the delete removed none, isAccOk stays
                        // false and the record itself is not removed.
                        if (trksDel > 0) {
                            isAccOk = true;
                        }
                    } else {
                        // Finding no ledger rows, or having no linked transaction id at all, is
                        // not an error here: the record delete still runs.
                        isAccOk = true;
                    }
                } else {
                    isAccOk = true;
                }

                /* diğer ödeme/tahsilat detaylarını sil */
                if (isAccOk) {
                    delCount = db.delete("digerOdemeTahsilat",
                            "dotid = ?", new String[]{recId + ""});

                    if (delCount > 0) {
                        // Marked successful only when the record row was deleted; otherwise the
                        // ledger deletes are rolled back when the transaction ends.
                        db.setTransactionSuccessful();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                UiHelper.endTransactionAndClose(db, dbHelper);
            }
        }

        this.dialog.dismissWithAnimation();
        if (delCount > 0) {
            UiHelper.createResourceDialog(fragment.context, R.string.uyrSilmeBasarili,
                            this.fragment.dialogFactory,
                            this.fragment.context.getResources().getString(R.string.uyrTebrikler),
                            "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(final SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    OtherPaymentDetailFragment.openScreen(fragment, "kapat", null);
                                }
                            }).show();
        } else {
            UiHelper.postResourceMessage(fragment.context, R.string.uyrSilmeBasarisiz,
                            this.fragment.dialogFactory,
                            this.fragment.context.getResources().getString(R.string.uyrUyari),
                            "uyari");
        }
    }

}
