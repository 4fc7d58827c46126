/*
 * Saves the payment detail of an existing entry with the method picked on the form. A click first
 * checks the remaining record quota and builds a description. It then branches on the form's
 * noneLabel: cash, EFT, bank card and income/expense each check their required selections, take
 * the next receipt number from a series and insert a linked record through recordStore. A label
 * matching none of them only updates the entry's status. A positive store result uses up one
 * record of quota and offers a jump to the info screen; any other result shows a failure alert.
 * The ids it reads are those left by PaymentTypeListener and the select listeners.
 */
package app.accounting.entry;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import app.data.dao.LicenseQuotaDao;
import app.data.entry.EntryRecord;
import app.net.UiHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;
import java.util.Objects;

public class SaveClickListener implements View.OnClickListener {

    public final Button saveButton;
    public final TextInputEditText amountInput;
    public final EntryRecord entry;
    public final OtherPaymentDetailFragment form;
    /**
     * Compared with "giris" in every branch; any other value takes the outgoing code.
     */
    public final String direction;

    public SaveClickListener(OtherPaymentDetailFragment form, Button saveButton, TextInputEditText amountInput, EntryRecord entry, String direction) {
        this.form = form;
        this.saveButton = saveButton;
        this.amountInput = amountInput;
        this.entry = entry;
        this.direction = direction;
    }

    @Override
    public void onClick(View v) {

        // param and instr1 are the codes each branch passes to the store, and instr2 holds the
        // store's return value, which decides success at the end.
        int param = 0;
        String rct = "";
        int instr1 = 0;
        int instr2 = 0;
        double amount = 0;
        String desc = "";

        form.reportFormatter.disableButtonTemporarily(saveButton, 300);

        try {
            // The loading dialog opens before any check, so each early return below closes it
            // before showing its alert.
            final SweetAlertDialog progress = form.dialogFactory.showLoading("");
            progress.show();

            //Kayıt için jeton gerekli
            if (form.paymentStore.getRemainingRecords() <= 0) {
                // A zero or negative balance stops the save before anything is written, and no
                // record is used.
                progress.cancel();
                form.dialogFactory.showAlert(
                        form.getString(R.string.uyrUyari),
                        form.getString(R.string.msjJetonKalmadi), "jeton");
                return;
            }

            // The text of amountInput becomes the description; requireNonNull throws if getText
            // returns null, and the outer catch then only prints it.
            desc = Objects.requireNonNull(amountInput.getText()).toString();
            if (TextUtils.isEmpty(desc)) {
                desc = entry.description;
            } else {
                // Example: typed "Rent" with entry description "Invoice 5" gives "Rent [ Invoice 5
                // ]"; an empty field keeps "Invoice 5" alone.
                desc += " [ " + entry.description + " ]";
            }

            // The branches compare noneLabel with the same resource strings PaymentTypeListener
            // uses, so the branch taken matches the section the user filled in.
            if (form.noneLabel.equals(form.getString(R.string.txtNakit))) {

                // Cash requires a cash record; the optional credit account picks the code. With
                // one, "giris" gives 102 and other directions 101; without one, they give 110 and
                // 111.
                if (form.selectedKasaId > 0) {

                    // The receipt number is requested only after the selection check passes.
                    rct = new LicenseQuotaDao(form.paymentStore.context).getNextReceiptNo("KSM");

                    if (form.selectedCreditAccountId > 0) {

                        if (direction.equals("giris")) {

                            instr1 = 102;
                        } else {

                            instr1 = 101;
                        }
                    } else {

                        if (direction.equals("giris")) {

                            instr1 = 110;
                        } else {

                            instr1 = 111;
                        }
                    }

                    amount = entry.amount;

                    param = 100;

                    // insertLinkedRecord gets param 100 and the chosen code;
                    // selectedCreditAccountId may be 0 here.
                    instr2 = form.recordStore.insertLinkedRecord(
                            entry.id,
                            entry.currencyId,
                            form.selectedCreditAccountId,
                            form.selectedKasaId,
                            param,
                            instr1,
                            entry.dueDate,
                            rct,
                            amount,
                            desc,
                            form.reportFormatter.getDateTimeOffset(0, 0, "en"));
                } else {

                    // dismiss closes the loading dialog before the alert is shown.
                    form.dialogFactory.dismiss();
                    form.dialogFactory.showAlert(
                            form.getString(R.string.uyrUyari),
                            form.getString(R.string.uyrBulunamadiKayitEkle, form.getString(R.string.txtKasaAdi), form.getString(R.string.txtKasa)),
                            form.getString(R.string.swHata));
                    return;
                }

            } else if (form.noneLabel.equals(form.getString(R.string.txtEft))) {

                // EFT requires both a bank and a bank account: "giris" uses 303 and other
                // directions 304, with the fixed value 300 passed alongside.
                if (form.selectedBankId > 0 && form.selectedBankAccountId > 0) {

                    rct = new LicenseQuotaDao(form.paymentStore.context).getNextReceiptNo("BNK");

                    if (direction.equals("giris")) {
                        //Bankaya gelen para

                        instr1 = 303;
                    } else {
                        //Banka hesabından çıkış

                        instr1 = 304;
                    }

                    amount = entry.amount;

                    instr2 = form.recordStore.insertWithAccount(
                            entry.id,
                            entry.currencyId,
                            form.selectedCreditAccountId,
                            form.selectedBankId,
                            form.selectedBankAccountId,
                            300,
                            instr1,
                            entry.dueDate,
                            rct,
                            amount,
                            desc,
                            form.reportFormatter.getDateTimeOffset(0, 0, "en"));
                } else {

                    form.dialogFactory.dismiss();
                    form.dialogFactory.showAlert(
                            form.getString(R.string.uyrUyari),
                            form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtBankaHesabi)),
                            form.getString(R.string.swHata));
                    return;
                }

            } else if (form.noneLabel.equals(form.getString(R.string.txtBankaKarti))) {

                // Bank card requires both a bank and a card: "giris" uses 505 and other directions
                // 502, with 500 passed and receipt series "BKK".
                if (form.selectedBankId > 0 && form.selectedBankCardId > 0) {

                    rct = new LicenseQuotaDao(form.paymentStore.context).getNextReceiptNo("BKK");

                    if (direction.equals("giris")) {

                        instr1 = 505;
                    } else {

                        instr1 = 502;
                    }

                    amount = entry.amount;

                    instr2 = form.recordStore.insertLinkedWithReceipt(
                            entry.id,
                            entry.currencyId,
                            form.selectedCreditAccountId,
                            form.selectedBankId,
                            form.selectedBankCardId,
                            500,
                            instr1,
                            entry.dueDate,
                            rct,
                            amount,
                            desc,
                            form.reportFormatter.getDateTimeOffset(0, 0, "en"));
                } else {

                    form.dialogFactory.dismiss();
                    form.dialogFactory.showAlert(
                            form.getString(R.string.uyrUyari),
                            form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtBankaKarti)),
                            form.getString(R.string.swHata));
                    return;
                }

            } else if (form.noneLabel.equals(form.getString(R.string.txtGelirGider))) {

                // selectedTypeIndex comes from AccountSelectListener: above 0 means a bank account
                // is the source, and 0 means the cash records.
                if (form.selectedTypeIndex > 0) {
                    //Banka hesabı üzerinden gelir - gider işlemi

                    if (form.selectedBankId > 0 && form.selectedBankAccountId > 0) {

                        // Codes chosen here: 305 for "giris", 306 for any other direction, each
                        // only after its income or expense pick is checked.
                        if (direction.equals("giris")) {

                            // Incoming needs selectedIncomeId, which IncomeSelectListener
                            // fills; outgoing needs selectedExpenseId, filled by
                            // ExpenseSelectListener.
                            if (form.selectedIncomeId <= 0) {

                                form.dialogFactory.dismiss();
                                form.dialogFactory.showAlert(
                                        form.getString(R.string.uyrUyari),
                                        form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtGelirAdi)),
                                        form.getString(R.string.swHata));
                                return;
                            }

                            instr1 = 305;
                        } else {

                            if (form.selectedExpenseId <= 0) {

                                form.dialogFactory.dismiss();
                                form.dialogFactory.showAlert(
                                        form.getString(R.string.uyrUyari),
                                        form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtGiderAdi)),
                                        form.getString(R.string.swHata));
                                return;
                            }

                            instr1 = 306;
                        }

                        // The receipt number and param are set only once every check has passed;
                        // both then feed the shared insert below.
                        rct = new LicenseQuotaDao(form.paymentStore.context).getNextReceiptNo("BNK");

                        param = 300;

                    } else {

                        form.dialogFactory.dismiss();
                        form.dialogFactory.showAlert(
                                form.getString(R.string.uyrUyari),
                                form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtBankaHesabi)),
                                form.getString(R.string.swHata));
                        return;
                    }

                } else {
                    //Kasaya yansıyan gelir - gider işlemi

                    if (form.selectedKasaId > 0) {

                        // The cash path mirrors the bank one: "giris" needs an income pick and
                        // uses 108; other directions need an expense pick and use 107. It takes
                        // series "KSM" and param 100.
                        if (direction.equals("giris")) {

                            if (form.selectedIncomeId <= 0) {

                                form.dialogFactory.dismiss();
                                form.dialogFactory.showAlert(
                                        form.getString(R.string.uyrUyari),
                                        form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtGelirAdi)),
                                        form.getString(R.string.swHata));
                                return;
                            }

                            instr1 = 108;
                        } else {

                            if (form.selectedExpenseId <= 0) {

                                form.dialogFactory.dismiss();
                                form.dialogFactory.showAlert(
                                        form.getString(R.string.uyrUyari),
                                        form.getString(R.string.uyrAlaniBosHatali, form.getString(R.string.txtGiderAdi)),
                                        form.getString(R.string.swHata));
                                return;
                            }

                            instr1 = 107;
                        }

                        rct = new LicenseQuotaDao(form.paymentStore.context).getNextReceiptNo("KSM");

                        param = 100;
                    } else {

                        form.dialogFactory.dismiss();
                        form.dialogFactory.showAlert(
                                form.getString(R.string.uyrUyari),
                                form.getString(R.string.uyrBulunamadiKayitEkle, form.getString(R.string.txtKasaAdi), form.getString(R.string.txtKasa)),
                                form.getString(R.string.swHata));
                        return;
                    }
                }

                // The amount comes from the entry in every branch; amountInput supplies only
                // description text.
                amount = entry.amount;

                // insertWithTerm receives every id, including those for the unused source, which
                // hold whatever the listeners last set; AccountSelectListener zeroes the cash and
                // bank ids on each switch.
                instr2 = form.recordStore.insertWithTerm(
                        entry.id,
                        entry.currencyId,
                        form.selectedCreditAccountId,
                        form.selectedKasaId,
                        form.selectedBankId,
                        form.selectedBankAccountId,
                        form.selectedIncomeId,
                        form.selectedExpenseId,
                        param,
                        instr1,
                        entry.dueDate,
                        rct,
                        amount,
                        desc,
                        form.reportFormatter.getDateTimeOffset(0, 0, "en"));
            } else {
                //Ödeme şekli belirlenmemiş başka bir işlemi temsil ediyor

                instr2 = form.recordStore.updateStatus(entry.id, 0);
            }

            // Reached after any of the four inserts or the status-only update; the loading dialog
            // closes before the result alert.
            form.dialogFactory.dismiss();

            // Only a positive store result counts as success; zero or a negative value shows the
            // failure alert.
            if (instr2 > 0) {

                // useRecord runs only after a successful write, so failed saves do not reduce the
                // quota.
                form.paymentStore.useRecord();

                form.dialogFactory.createAlert(
                        form.getString(R.string.uyrTebrikler),
                        form.getString(R.string.uyrGuncellemeBasarili), "onay")
                        .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                //İşlem bilgisine gider
                                HashMap<String, String> params = UiHelper.dismissAndCreateMap(sDialog, "islem", "bilgi");

                                StringBuilder builder = UiHelper.newBuilderWith("");

                                // Confirming the success alert opens the same "genel" info screen
                                // as InfoClickListener, with the record id under "dotid".
                                UiHelper.appendAndPutValue(builder, form.recordId, params, "dotid");

                                OtherPaymentDetailFragment.openScreen(form, "genel", params);
                            }
                        }).show();
            } else {
                //Durumu güncellenemedi

                form.dialogFactory.showAlert(
                        form.getString(R.string.uyrUyari),
                        form.getString(R.string.uyrGuncellemeBasarisiz), "uyari");
            }
        } catch (Exception ex) {
            // Any exception, including the null check on the description text, is only printed,
            // and no alert is shown.
            ex.printStackTrace();
        }
    }
}
