/*
 * Confirm handler for deleting one bank card transaction. In a single database transaction it
 * removes the row whose baksid equals the screen's islemid and recalculates the limit of the card
 * taken from the first loaded transaction. The change is committed only when the delete removed a
 * row and updateCardLimit returns a positive value; otherwise endTransaction rolls it back. The
 * confirm dialog given at construction then closes. Next comes either a success dialog, whose
 * confirm button finishes the screen, or a failure warning.
 */
package app.ui.listeners;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

import app.bank.dao.BankCardDao;
import app.net.UiHelper;
import app.ui.dialogs.AlertHelper;

public class TransactionDeleteConfirmListener implements SweetAlertDialog.OnSweetClickListener{
    public final SayfaBankaKartIslemleriDetay screen;
    public final SweetAlertDialog dialog;

    public TransactionDeleteConfirmListener(SayfaBankaKartIslemleriDetay screen, SweetAlertDialog dialog) {
        this.screen = screen;
        this.dialog = dialog;
    }

    @Override
    public void onClick(SweetAlertDialog sweetAlertDialog) {
        int deleteCardTransactionResult = 0;
        // The card id comes from the first loaded transaction, so bankaIslem must be
        // non-empty when this runs.
        int cardId = screen.bankaIslem.get(0).cardId;
        BankCardDao bankCardDao = new BankCardDao(screen.repository.context);
        // With a non-positive card id or islemid, nothing is deleted, the result stays 0 and the
        // failure warning is shown.
        if (cardId > 0 && screen.islemid > 0) {
            try {
                bankCardDao.openDatabase();
                bankCardDao.database.beginTransaction();
                // islemid is passed as a bound selection argument, not joined into the SQL text.
                int deleted = bankCardDao.database.delete("bankaKartIslem", "baksid = ?", new String[]{"" + screen.islemid});
                if (deleted > 0 && bankCardDao.updateCardLimit(bankCardDao.database, cardId) > 0) {
                    deleteCardTransactionResult = deleted;
                    bankCardDao.database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This also runs after an exception. It ends the transaction, which is rolled back
                // unless it was marked successful, and closes the database.
                bankCardDao.database.endTransaction();
                bankCardDao.closeDatabase();
            }
        }
        // The confirm dialog closes whatever the outcome, before the result dialog appears.
        dialog.dismissWithAnimation();
        if(deleteCardTransactionResult > 0) {
            AlertHelper alertHelper = screen.dialogHelper;
            String alertTitle= screen.context.getResources().getString(R.string.uyrTebrikler);
            UiHelper.createResourceDialog(screen.context, R.string.uyrSilmeBasarili, alertHelper, alertTitle, "onay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            screen.finish();
                        }
                    }).show();
        } else {
            AlertHelper alertHelper = screen.dialogHelper;
            String alertTitle= screen.context.getResources().getString(R.string.uyrUyari);
            UiHelper.postResourceMessage(screen.context, R.string.uyrSilmeBasarisiz, alertHelper, alertTitle, "uyari");
        }
    }
}
