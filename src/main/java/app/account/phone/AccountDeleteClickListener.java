/*
 * Handles the delete button on the account detail screen. It asks for confirmation, and on confirm
 * it counts the islemler rows whose crid is fragment.accountId. If any exist, it posts a warning
 * and stops. Otherwise it deletes the account's rows from cariAdres, cariBanka, cariTelefon,
 * cariPosta and cariNot, and then its cari row, all in one transaction. Only a deleted cari row
 * counts as success. Success shows a dialog whose confirm navigates the fragment with "kapat";
 * every other outcome posts a failure warning. All database work runs synchronously inside the
 * confirm callback, using a fresh EvvanorDbHelper for the count and another for the delete.
 */
package app.account.phone;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import app.evvanor.db.EvvanorDbHelper;
import app.db.contact.CustomerContactDao;
import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

/**
 * Reads context, dialogFactory, accountRepository and accountId from the fragment each time it is
 * clicked, not at construction.
 */
public class AccountDeleteClickListener implements View.OnClickListener {
    public final AccountDetailFragment fragment;
    public final ImageButton deleteButton;

    public AccountDeleteClickListener(AccountDetailFragment f, ImageButton deleteButton) {
        this.fragment = f;
        this.deleteButton = deleteButton;
    }


    @Override
    public void onClick(View view) {
        fragment.utils.disableViewTemporarily(deleteButton, 200);

        // Nothing is shown until both buttons are attached and show() runs at the end of onClick.
        SweetAlertDialog deleteAlert = UiHelper.createResourceDialog(fragment.context, R.string.uyrHesapSilinecek, fragment.dialogFactory, fragment.context.getResources().getString(R.string.uyrUyari), "uyari");
        deleteAlert.setCancelButton(fragment.context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // Cancelling only closes the dialog; no query is run.
                sweetAlertDialog.cancel();
            }
        });
        deleteAlert.setConfirmButton(fragment.context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                // The confirmation closes before the database work, so the warning or success
                // dialog that follows appears on its own.
                deleteAlert.dismissWithAnimation();

                // an account that still has transactions can't be deleted
                CustomerContactDao accountRepository = fragment.accountRepository;
                int accountId = fragment.accountId;
                Context dbContext = accountRepository.context;
                SQLiteOpenHelper countHelper = new EvvanorDbHelper(dbContext);
                // The value -1 means "not counted". It stays -1 when accountId is 0 or negative,
                // or when the query throws. Only a positive count blocks deletion, so a failed
                // count lets the delete step run.
                int transactionCount = -1;
                if (accountId > 0) {
                    // The id is an int, so only digits are joined into the SQL. The row count of
                    // this cursor is the number of transactions, e.g. 3 rows for an account with
                    // three transactions.
                    String query = UiHelper.concatStringInt("SELECT isid FROM islemler WHERE crid = ", accountId);
                    SQLiteDatabase readDb = null;
                    try {
                        readDb = countHelper.getWritableDatabase();
                        Cursor cursor = readDb.rawQuery(query, null);
                        transactionCount = cursor.getCount();
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        countHelper.close();
                        // If getWritableDatabase threw, readDb is still null here, so it is closed
                        // only when it was opened.
                        if (readDb != null) readDb.close();
                    }
                }

                // Example: a count of 3 warns and returns; a count of 0 or -1 falls through to the
                // delete.
                if (transactionCount>0) {
                    UiHelper.postResourceMessage(fragment.context, R.string.uyrIslemSilinemez, fragment.dialogFactory, fragment.context.getResources().getString(R.string.uyrUyari), "uyari");
                    return;
                }

                int deleteId = fragment.accountId;
                EvvanorDbHelper deleteHelper = new EvvanorDbHelper(fragment.accountRepository.context);
                int affectedRows = 0;
                // With an id of 0 or below, nothing is deleted and affectedRows stays 0, which
                // leads to the failure message.
                if (deleteId > 0) {
                    SQLiteDatabase database = null;
                    try {
                        database = deleteHelper.getWritableDatabase();
                        // The child-table deletes and the cari delete are committed together or
                        // not at all.
                        database.beginTransaction();
                        // Child rows go before the parent row. A table with no rows for this crid
                        // deletes 0 rows, which is not an error.
                        database.delete("cariAdres", "crid = ?", new String[]{"" + deleteId});
                        database.delete("cariBanka", "crid = ?", new String[]{"" + deleteId});
                        database.delete("cariTelefon", "crid = ?", new String[]{"" + deleteId});
                        database.delete("cariPosta", "crid = ?", new String[]{"" + deleteId});
                        database.delete("cariNot", "crid = ?", new String[]{"" + deleteId});
                        // Only this count decides success; the child-table counts are discarded.
                        affectedRows = database.delete("cari", "crid = ?", new String[]{"" + deleteId});
                        // If no cari row matched, the transaction is left unmarked. Under
                        // SQLiteDatabase rules, endTransaction then rolls back the child-table
                        // deletes.
                        if (affectedRows > 0) {
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        UiHelper.endTransactionAndClose(database, deleteHelper);
                    }
                }

                // An exception in the delete block leaves affectedRows at 0, so it ends in the
                // failure warning.
                if (affectedRows > 0) {
                    SweetAlertDialog successfulAlert = UiHelper.createResourceDialog(fragment.context, R.string.uyrSilmeBasarili, fragment.dialogFactory, fragment.context.getResources().getString(R.string.uyrTebrikler), "onay");
                    successfulAlert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            // The screen closes only after the user acknowledges the success
                            // dialog.
                            AccountDetailFragment.navigateTo(fragment, "kapat", null);
                        }
                    });
                    successfulAlert.show();
                }
                else UiHelper.postResourceMessage(fragment.context, R.string.uyrSilmeBasarisiz, fragment.dialogFactory, fragment.context.getResources().getString(R.string.uyrUyari), "uyari");
            }
        });
        deleteAlert.show();
    }
}
