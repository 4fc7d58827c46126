/*
 * Counts the card's transactions and deletes the card directly inside the confirm callback of a
 * warning dialog. It opens a new EvvanorDbHelper each time and closes it afterwards. The counts it
 * gets pick one of three alerts: cannot delete, success with a "kapat" action, or failure.
 */
package app.bankcard.ui;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.evvanor.db.EvvanorDbHelper;

/**
 * Deletes the card after confirmation, as the bank account's delete does, only while the card has
 * no transactions; then the page is closed.
 */
public class DeleteClickListener implements View.OnClickListener {
    private final BankCardDetailFragment fragment;
    private final ImageButton button;

    public DeleteClickListener(BankCardDetailFragment fragment, ImageButton button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public void onClick(View view) {
        fragment.uiHelper.disableViewTemporarily(button, 300);
        final SweetAlertDialog alert = fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrUyari),
                fragment.getString(R.string.uyrIslemSilinecek), "uyari");
        // Cancelling only closes the dialog, and no database work happens.
        alert.setCancelButton(fragment.getString(R.string.btnVazgec), SweetAlertDialog::cancel);
        alert.setConfirmButton(fragment.getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alert.dismissWithAnimation();
                // transactionCount starts at -1, so a failed open or query ends in the failure
                // alert: -1 is not above 0, and deleteCount stays 0.
                int transactionCount = -1, deleteCount = 0;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(fragment.context);
                // try-with-resources closes the database, and the finally block also closes the
                // helper, on both the normal and the exception path.
                try (SQLiteDatabase database = dbHelper.getWritableDatabase()) {
                    String[] id = {"" + fragment.bankCardId};
                    // Only the row count is used. The same id array is bound as the argument of
                    // both this query and the delete.
                    Cursor cursor = database.rawQuery("SELECT baksid FROM bankaKartIslem WHERE bakid = ?", id);
                    transactionCount = cursor.getCount();
                    cursor.close();
                    // The card row is deleted only when no transaction references it. For example,
                    // 3 matching rows skip the delete and lead to the uyrIslemSilinemez warning.
                    if (transactionCount == 0) deleteCount = database.delete("bankaKart", "bakid = ?", id);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                }
                if (transactionCount > 0) {
                    fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrIslemSilinemez), "uyari");
                } else if (deleteCount > 0) {
                    fragment.dialogHelper.createAlert(fragment.getString(R.string.uyrTebrikler), fragment.getString(R.string.uyrSilmeBasarili), "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    BankCardDetailFragment.sendAction(fragment, "kapat", null);
                                }
                            }).show();
                } else {
                    fragment.dialogHelper.showAlert(fragment.getString(R.string.uyrUyari), fragment.getString(R.string.uyrSilmeBasarisiz), "uyari");
                }
            }
        });
        alert.show();
    }
}
