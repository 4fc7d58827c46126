/*
 * Confirm handler of the delete prompt: it removes the fragment's transaction, or every
 * transaction sharing its linkCode, from islemler and reruns the recalculation for the removed
 * items, all in one database transaction. It reads isID, liste, database, baseContext and oDialogs
 * from the fragment. After the prompt closes, success shows a confirmation whose button asks the
 * host to close the screen, and failure posts a warning.
 */
package app.ui.actions;

import android.text.TextUtils;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.balance.TransactionProcessor;
import app.data.dao.TransactionDao;
import app.data.reminder.Transaction;
import app.net.UiHelper;

public class DeleteTransactionClickListener implements SweetAlertDialog.OnSweetClickListener {
    public final TransactionDetailFragment fragment;
    public final SweetAlertDialog alert;

    public DeleteTransactionClickListener(TransactionDetailFragment fragment,
                                   final SweetAlertDialog alert) {
        this.fragment = fragment;
        this.alert = alert;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        int transactionNo = fragment.isID;
        ArrayList<Transaction> items = fragment.liste;
        int rowsAffected = 0;

        // The linkCode of the first loaded item decides the scope of the delete, so liste must
        // hold at least one item when the prompt is confirmed.
        String collectionTransactionId = items.get(0).linkCode;
        TransactionDao tr = new TransactionDao(fragment.database.context);
        if (transactionNo > 0) {
            // Toplu işlem kimliği varsa ona bağlı tüm işlemleri, yoksa yalnızca bu işlemi getir
            ArrayList list;
            // With a link code, the query uses id 0 plus the code to fetch the whole group;
            // without one, it fetches by this id alone.
            if (!TextUtils.isEmpty(collectionTransactionId))
                list = tr.queryTransactions(0, collectionTransactionId);
            else
                list = tr.queryTransactions(transactionNo, "");

            if (list.size() > 0) {
                try {
                    tr.openDatabase();
                    tr.db.beginTransaction();
                    int deleted = 0;
                    for (int index = 0; index < list.size(); index++) {
                        // Rows are deleted one at a time by isid, and each counts only when its
                        // delete removed something.
                        if (tr.db.delete("islemler", "isid = ?", new String[]{"" + ((Transaction) list.get(index)).id})
                                > 0) {
                            deleted++;
                        }
                    }
                    // Tüm işlemler silindiyse ve bağlı kayıtlar işlendiyse onayla
                    if (deleted == list.size() && new TransactionProcessor(tr.db).recalculateItems(list)) {
                        tr.db.setTransactionSuccessful();
                        rowsAffected = deleted;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after an exception.
                    tr.db.endTransaction();
                    tr.closeDatabase();
                }
            }
        }

        // Onay mesajını kapat...
        alert.dismissWithAnimation();

        // Silme işlemi başarılı mı?
        String title, type;
        // A nonpositive id or an empty query result also leaves rowsAffected at 0 and leads to the
        // failure message.
        if (rowsAffected > 0) {
            final String COMPONENT_MESSAGE_TITLE = fragment.baseContext.getResources().getString(R.string.uyrTebrikler);
            final String COMPONENT_MESSAGE_TYPE = "onay";
            UiHelper.createResourceDialog(fragment.baseContext,
                    R.string.uyrSilmeBasarili,
                    fragment.oDialogs,
                    COMPONENT_MESSAGE_TITLE,
                    COMPONENT_MESSAGE_TYPE)
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Onay mesajını kapat
                            sweetAlertDialog.dismissWithAnimation();

                            // Ekranı kapatma eylemini gerçekleştir...
                            TransactionDetailFragment.notifyHost(fragment, "kapat", null);
                        }
                    })
                    .show();
        } else {
            title = fragment.baseContext.getResources().getString(R.string.uyrUyari);
            type = "uyari";
            UiHelper.postResourceMessage(fragment.baseContext, R.string.uyrSilmeBasarisiz, fragment.oDialogs, title, type);
        }
    }
}
