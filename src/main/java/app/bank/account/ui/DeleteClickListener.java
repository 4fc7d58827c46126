/*
 * Handles the delete button for the bank shown in BankAccountFragment. After a confirmation dialog
 * it counts the bank's rows in islemler; a bank with any such rows is not deleted, and a warning
 * is shown instead. With none, its bankaKart and bankaHesap rows and the banka row itself are
 * deleted in one transaction. On success, confirming the result dialog asks the activity for the
 * "gitBanka" action. All database work runs inside the confirm click handler, between showing and
 * dismissing a loading dialog, using bankId, dialogHelper, context and repository.context from the
 * owning fragment.
 */
package app.bank.account.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.view.View;
import android.widget.ImageButton;

import app.evvanor.db.EvvanorDbHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

public class DeleteClickListener implements View.OnClickListener {

    private final BankAccountFragment owner;
    private final ImageButton button;

    public DeleteClickListener(BankAccountFragment owner, ImageButton button) {
        this.owner = owner;
        this.button = button;
    }

    @Override
    public void onClick(final View view) {

        owner.logger.disableViewTemporarily(button, 200);

        final SweetAlertDialog dialog = owner.dialogHelper.createAlert(
                owner.context.getResources().getString(R.string.uyrUyari),
                owner.context.getResources().getString(R.string.uyrHesapSilinecek),
                "uyari"
        );

        // Cancel only closes the prompt; nothing is queried or deleted.
        dialog.setCancelButton(owner.context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                sweetAlertDialog.cancel();
            }
        });

        dialog.setConfirmButton(
                owner.context.getResources().getString(R.string.btnEvet),
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // Closes the prompt before the loading dialog appears; every branch below
                        // dismisses dialog2 before showing its result.
                        dialog.dismissWithAnimation();

                        SweetAlertDialog dialog2 = owner.dialogHelper.showLoading("");
                        dialog2.show();

                        // Stays -1 until the delete step runs; afterwards it holds the number of
                        // banka rows deleted, so only a value above 0 counts as success.
                        int sonuc = -1;

                        // Bankaya ait işlem kayıtları sayılır; hata durumunda -1 kalır
                        SQLiteOpenHelper helper = new EvvanorDbHelper(owner.repository.context);
                        int satirSay = -1;
                        // With no valid id the count is skipped and satirSay stays -1, which leads
                        // to the generic failure alert.
                        if (owner.bankId > 0) {
                            String query = "SELECT isid FROM islemler WHERE banid = " + owner.bankId;
                            SQLiteDatabase database = null;
                            try {
                                // Only the row count is needed, and the cursor is closed right
                                // after reading it.
                                database = helper.getWritableDatabase();
                                Cursor cursor = database.rawQuery(query, null);
                                satirSay = cursor.getCount();
                                cursor.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                helper.close();
                                if (database != null) {
                                    database.close();
                                }
                            }
                        }

                        // Three outcomes: -1 means the count failed or was skipped; above 0 means
                        // the bank still has transactions, so for example 3 rows block deletion;
                        // exactly 0 allows the delete.
                        if (satirSay >= 0) {
                            if (satirSay > 0) {
                                dialog2.dismiss();
                                owner.dialogHelper.showAlert(
                                        owner.context.getResources().getString(R.string.uyrUyari),
                                        owner.context.getResources().getString(R.string.uyrIslemSilinemez) ,
                                        "uyari"
                                );
                            } else {
                                // Kartlar, hesaplar ve banka tek bir transaction içinde silinir
                                EvvanorDbHelper deleteHelper = new EvvanorDbHelper(owner.repository.context);
                                // Set to 0 rather than -1, so a skipped or failed delete falls
                                // through to the "deletion failed" alert.
                                sonuc = 0;
                                if (owner.bankId > 0) {
                                    SQLiteDatabase database = null;
                                    try {
                                        database = deleteHelper.getWritableDatabase();
                                        database.beginTransaction();
                                        // Child rows go first, then the bank row; all three
                                        // deletes match on the same banid.
                                        database.delete("bankaKart", "banid = ?", new String[]{"" + owner.bankId});
                                        database.delete("bankaHesap", "banid = ?", new String[]{"" + owner.bankId});
                                        sonuc = database.delete("banka", "banid = ?", new String[]{"" + owner.bankId});
                                        // Committed only if the banka row itself was deleted. If
                                        // it matched no row or an exception was thrown,
                                        // endTransaction rolls back the card and account deletes
                                        // as well.
                                        if (sonuc > 0) {
                                            database.setTransactionSuccessful();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        if (database != null) {
                                            // Runs on every path once the database is open, ending
                                            // the transaction before the connection is closed.
                                            database.endTransaction();
                                            database.close();
                                        }
                                        deleteHelper.close();
                                    }
                                }

                                dialog2.dismiss();
                                if (sonuc > 0) {
                                    SweetAlertDialog silmesNormal = owner.dialogHelper.createAlert(
                                            owner.context.getResources().getString(R.string.uyrTebrikler),
                                            owner.context.getResources().getString(R.string.uyrSilmeBasarili),
                                            "onay"
                                    );
                                    silmesNormal.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                                            sweetAlertDialog.dismissWithAnimation();
                                            // The activity is told to move on only after the user
                                            // confirms the success dialog.
                                            BankAccountFragment.navigate(owner, "gitBanka", null);

                                        }
                                    });
                                    silmesNormal.show();
                                } else {
                                    owner.dialogHelper.showAlert(
                                            owner.context.getResources().getString(R.string.uyrUyari),
                                            owner.context.getResources().getString(R.string.uyrSilmeBasarisiz),
                                            "uyari"
                                    );
                                }
                            }
                        } else {
                            dialog2.dismiss();
                            owner.dialogHelper.showAlert(
                                    owner.context.getResources().getString(R.string.uyrUyari),
                                    owner.context.getResources().getString(R.string.uyrIslemBasarisizTekrar),
                                    "uyari"
                            );
                        }

                    }

                }
        );
        dialog.show();
    }

}
