/*
 * Deletes the bank account shown in a BankAccountDetailFragment once the user confirms in a
 * SweetAlertDialog. On confirm, it first counts the islemler rows booked to the screen's bankId
 * and accountId and loads the account's cards through BankCardDao. An account with any transaction
 * or card is refused, and a failed count shows a retry warning. Only an account with neither is
 * removed: its bankaKart and bankaHesap rows are deleted in one SQLite transaction, and a success
 * alert follows whose confirm logs "kapat" through the fragment.
 */
package app.bank.account;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.evvanor.db.EvvanorDbHelper;
import app.bank.dao.BankCardDao;
import app.data.note.BankCard;

public class DeleteAccountListener implements View.OnClickListener {

    public final BankAccountDetailFragment screen;
    public final ImageButton button;

    public DeleteAccountListener(BankAccountDetailFragment screen, ImageButton button) {
        this.screen = screen;
        this.button = button;
    }

    @Override
    public void onClick(View v) {
        this.screen.formatter.disableViewTemporarily(button, 200);
        // The dialog is built here but shown only at the end of onClick, after its cancel and
        // confirm buttons are attached. The confirm listener closes over this final alert so it
        // can dismiss it.
        final SweetAlertDialog alert = this.screen.alertHelper.createAlert(
                this.screen.context.getResources().getString(R.string.uyrUyari),
                this.screen.context.getResources().getString(R.string.uyrIslemSilinecek),
                "uyari"
        );
        alert.setCancelButton(this.screen.context.getResources().getString(R.string.btnVazgec),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) { sweetAlertDialog.cancel(); }
                });
        alert.setConfirmButton(this.screen.context.getResources().getString(R.string.btnEvet),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The question is dismissed before any of the follow-up alerts below is
                        // shown.
                        alert.dismissWithAnimation();
                        // Stays 0 unless the bankaHesap delete runs and removes rows. This value
                        // decides both whether the transaction is committed and which final alert
                        // appears.
                        int deleteCount = 0;
                        // Count the transactions booked on this account; -1 when the query could not run
                        int transactionCount = -1;
                        SQLiteOpenHelper helper = new EvvanorDbHelper(screen.bankRepository.context);
                        // If bankId or accountId is 0 or below, no query runs and transactionCount
                        // stays -1, which leads to the retry warning rather than to a delete.
                        if (screen.bankId > 0 && screen.accountId > 0) {
                            String query = "SELECT isid FROM islemler WHERE banid = " + screen.bankId
                                    + " AND bahid = " + screen.accountId;
                            SQLiteDatabase database = null;
                            try {
                                database = helper.getWritableDatabase();
                                Cursor cursor = database.rawQuery(query, null);
                                // getCount gives the number of matching rows, so any value from 0
                                // up means the query ran. An exception before this line leaves -1.
                                transactionCount = cursor.getCount();
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                helper.close();
                                // If getWritableDatabase threw, database is still null here, so it
                                // is closed only when it was opened.
                                if (database != null) database.close();
                            }
                        }
                        ArrayList<BankCard> cards = new BankCardDao(screen.context).getCardsByAccount(
                                screen.accountId
                        );
                        // The order of the branches matters: a failed count (-1) is reported
                        // before cards are looked at, so even an account with no cards is kept
                        // when the count failed.
                        if (transactionCount < 0) {
                            screen.alertHelper.showAlert(
                                    screen.context.getResources().getString(R.string.uyrUyari),
                                    screen.context.getResources().getString(R.string.uyrIslemBasarisizTekrar),
                                    "uyari"
                            );
                        } else if (transactionCount > 0 || cards.size() > 0) {
                            // Any linked transaction or any card blocks deletion. For example, 0
                            // transactions and 1 card still lands here.
                            screen.alertHelper.showAlert(
                                    screen.context.getResources().getString(R.string.uyrUyari),
                                    screen.context.getResources().getString(R.string.uyrIslemSilinemez),
                                    "uyari"
                            );
                        } else {
                            EvvanorDbHelper dbHelper = new EvvanorDbHelper(screen.bankRepository.context);
                            if (screen.bankId > 0 && screen.accountId > 0) {
                                SQLiteDatabase database = null;
                                try {
                                    database = dbHelper.getWritableDatabase();
                                    database.beginTransaction();
                                    // Card rows for the same bank and account are deleted first,
                                    // inside the same transaction, so that delete is rolled back
                                    // too if the account delete removes nothing or throws.
                                    database.delete("bankaKart", "banid = ? AND bahid = ?",
                                            new String[]{"" + screen.bankId, "" + screen.accountId});
                                    deleteCount = database.delete("bankaHesap", "banid = ? AND bahid = ?",
                                            new String[]{"" + screen.bankId, "" + screen.accountId});
                                    // setTransactionSuccessful is called only when at least one
                                    // bankaHesap row was removed. Otherwise endTransaction rolls
                                    // back everything, including the bankaKart delete.
                                    if (deleteCount > 0) {
                                        database.setTransactionSuccessful();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // endTransaction must run before the helper and database are
                                    // closed; a null database, left by a failed open, is skipped.
                                    if (database != null) database.endTransaction();
                                    dbHelper.close();
                                    if (database != null) database.close();
                                }
                            }
                            // An exception thrown before the bankaHesap delete returns also leaves
                            // deleteCount at 0, so that case ends in the failure alert, not the
                            // success one.
                            if (deleteCount > 0) {
                                screen.alertHelper.createAlert(
                                        screen.context.getResources().getString(R.string.uyrTebrikler),
                                        screen.context.getResources().getString(R.string.uyrSilmeBasarili),
                                        "onay"
                                ).setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        // Once the user acknowledges the success alert, the
                                        // fragment is asked to log "kapat" with no values.
                                        BankAccountDetailFragment.logEvent(screen, "kapat", null);
                                    }
                                }).show();
                            } else {
                                screen.alertHelper.showAlert(
                                        screen.context.getResources().getString(R.string.uyrUyari),
                                        screen.context.getResources().getString(R.string.uyrSilmeBasarisiz),
                                        "uyari"
                                );
                            }
                        }
                    }
                });
        alert.show();
    }

}
