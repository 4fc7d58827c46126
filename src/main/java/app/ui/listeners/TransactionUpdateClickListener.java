/*
 * Save handler that edits one bank card transaction using the amount, description and date fields
 * of the detail screen. It checks the amount and converts the date from AppConstants.dateFormat.
 * Then, in one database transaction, it updates the row whose baksid is the screen's islemid and
 * recalculates the limit for the transaction's cardId. The outcome picks a success dialog, whose
 * confirm reloads the screen's details, or a warning. Bad amounts give a warning about the amount
 * field and return focus to the whole-number input.
 */
package app.ui.listeners;

import android.content.ContentValues;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;
import com.lorrirex.muhasebe.k_evvanor.sayfalar.SayfaBankaKartIslemleriDetay;

import app.bank.dao.BankCardDao;
import app.data.note.BankCardTransaction;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class TransactionUpdateClickListener implements View.OnClickListener {
    public final SayfaBankaKartIslemleriDetay screen;
    public final Button saveButton;
    /**
     * The amount is typed in two fields, a whole-number part and a decimal part, which
     * parseDecimal combines.
     */
    public final EditText wholeInput;
    public final EditText decimalInput;
    public final TextInputEditText descriptionInput;
    public final EditText dateInput;
    /**
     * Only cardId is read from this object; the row to update is chosen by the screen's islemid.
     */
    public final BankCardTransaction transaction;

    public TransactionUpdateClickListener(SayfaBankaKartIslemleriDetay screen, Button saveButton, EditText wholeInput,
                                         EditText decimalInput, TextInputEditText descriptionInput,
                                         EditText dateInput, BankCardTransaction transaction) {
        this.screen = screen;
        this.saveButton = saveButton;
        this.wholeInput = wholeInput;
        this.decimalInput = decimalInput;
        this.descriptionInput = descriptionInput;
        this.dateInput = dateInput;
        this.transaction = transaction;
    }

    @Override
    public void onClick(View v) {
        //İşlemin tekrar etmemesi için butonu pasif yapıyoruz
        screen.utils.disableButtonTemporarily(saveButton, 300);
        String wholePart = wholeInput.getText().toString();
        String decimalPart = decimalInput.getText().toString();
        String description = descriptionInput.getText().toString();
        String inputDate = dateInput.getText().toString();
        //Para birimi kontrolü
        if(!TextUtils.isEmpty(wholePart) && TextUtils.isDigitsOnly(wholePart)  && TextUtils.isDigitsOnly(decimalPart)) {
            //Tutarı hesaplayalım
            int cardTransactionResult = 0;
            // TextUtils.isDigitsOnly is true for an empty string, so a blank decimal field passes
            // the check above. A minus sign or a separator in either field fails it and leads to
            // the last warning.
            double totalAmount = screen.utils.parseDecimal(wholePart, decimalPart);
            // A total that is not above zero, such as 0 and 00, gets the same amount warning as
            // malformed input.
            if (totalAmount > 0) {
                //Tarihi formatlıyoruz
                String transactionDate = screen.utils.convertDateFormat(inputDate, AppConstants.dateFormat, "en");
                //Yükleniyor ileti kutusunu aktif edelim
                screen.dialogHelper.showLoading("").show();
                //Kart hareketini güncelleyelim
                BankCardDao bankCardDao = new BankCardDao(screen.repository.context);
                // If this check fails, including when the converted date is empty, no update runs.
                // The result stays 0 and the warning is shown once the loading dialog closes.
                if (transaction.cardId > 0 && screen.islemid > 0 && totalAmount > 0 && !TextUtils.isEmpty(transactionDate)) {
                    try {
                        bankCardDao.openDatabase();
                        bankCardDao.database.beginTransaction();
                        ContentValues values = new ContentValues();
                        values.put("baksTarih", transactionDate);
                        values.put("baksTutar", totalAmount);
                        values.put("baksAciklama", description);
                        // Date, amount and description are written in one update, with islemid
                        // passed as a bound selection argument.
                        int updated = bankCardDao.database.update("bankaKartIslem", values, "baksid = ?",
                                new String[]{"" + screen.islemid});
                        values.clear();
                        // Commits only when a row changed and updateCardLimit returns a positive
                        // value. Otherwise endTransaction in the finally block rolls the update
                        // back, so the row and the card limit stay in step.
                        if (updated > 0 && bankCardDao.updateCardLimit(bankCardDao.database, transaction.cardId) > 0) {
                            cardTransactionResult = updated;
                            bankCardDao.database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This also runs after an exception. It ends the transaction, which is
                        // rolled back unless marked successful, and closes the database.
                        bankCardDao.database.endTransaction();
                        bankCardDao.closeDatabase();
                    }
                }
                //İletişim kutularını kapatalım
                screen.dialogHelper.dismiss();
                //Sonucu kontrol için mesaj olarak döndürüyoruz
                if (cardTransactionResult > 0) {
                    AlertHelper alertHelper = screen.dialogHelper;
                    String alertTitle = screen.getString(R.string.uyrTebrikler);
                    String alertMessage = screen.getString(R.string.uyrGuncellemeBasarili);
                    alertHelper.createAlert(alertTitle, alertMessage, "onay")
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    SayfaBankaKartIslemleriDetay.reloadDetails(screen);
                                }
                            }).show();

                } else {
                    AlertHelper alertHelper = screen.dialogHelper;
                    String alertTitle = screen.getString(R.string.uyrUyari);
                    String alertMessage = screen.getString(R.string.uyrIslemBasarisizTekrar);
                    alertHelper.showAlert(alertTitle, alertMessage, "uyari");
                }
                // Returning here skips the focus request below, so the focus request is reached
                // only on the two bad-amount warning paths.
                return;
            } else {
                AlertHelper alertHelper = screen.dialogHelper;
                String alertTitle = screen.getString(R.string.uyrUyari);
                String alertMessage = screen.getString(R.string.uyrAlaniBosHatali, screen.getString(R.string.txtTutar));
                alertHelper.showAlert(alertTitle, alertMessage, "uyari");
            }
        }else{
            AlertHelper alertHelper = screen.dialogHelper;
            String alertTitle = screen.getString(R.string.uyrUyari);
            String alertMessage = screen.getString(R.string.uyrAlaniBosHatali, screen.getString(R.string.txtTutar));
            alertHelper.showAlert(alertTitle, alertMessage, "uyari");
        }
        // Focus goes back to the whole-number field so the amount can be corrected.
        wholeInput.requestFocus();
    }
}
