/*
 * Saves a payment for the record shown in the detail fragment. A click shows a loading dialog,
 * stops when no records remain, builds the note, then picks the insert by comparing
 * owner.noneLabel with the four payment type strings. Each branch checks the ids the select
 * listeners stored on the fragment, draws a receipt number with its own prefix and chooses a
 * transaction code. A positive insert result calls useRecord and offers a confirmation that leads
 * to "genel"; anything else shows a failure warning.
 */
package app.recurring.entry;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.data.dao.LicenseQuotaDao;
import app.data.payment.PaymentItem;
import app.net.UiHelper;

import java.util.HashMap;
import java.util.Objects;

/**
 * Validates the form and records the payment for the chosen payment type.
 */
public class SaveTransactionListener implements View.OnClickListener {
    public final RecurringDetailFragment owner;
    public final Button button;
    public final TextInputEditText amountInput;
    public final PaymentItem form;

    public SaveTransactionListener(RecurringDetailFragment owner, Button button, TextInputEditText amountInput, PaymentItem form) {
        this.owner = owner;
        this.button = button;
        this.amountInput = amountInput;
        this.form = form;
    }

    @Override
    public void onClick(View view) {
        owner.formatter.disableButtonTemporarily(this.button, 300);
        // Everything after this point sits in one try block, and any exception is only printed,
        // with no alert to the user.
        try {
            SweetAlertDialog alertDialog = owner.dialogHelper.showLoading("");
            alertDialog.show();
            // With no remaining records, the loading dialog is cancelled and a warning is shown;
            // nothing is inserted and useRecord is not reached.
            if (owner.accountDao.getRemainingRecords() <= 0) {
                alertDialog.cancel();
                owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.msjJetonKalmadi), "jeton");
                return;
            }
            // The text of amountInput is used as the note; requireNonNull throws if getText()
            // returns null, and that lands in the catch below.
            String note = Objects.requireNonNull(this.amountInput.getText()).toString();
            // An empty note becomes form.name alone; otherwise the name is appended in brackets,
            // so "monthly" with name "Rent" gives "monthly [ Rent ]".
            if (TextUtils.isEmpty(note)) {
                note = this.form.name;
            } else {
                note = note + " [ " + this.form.name + " ]";
            }
            // result stays 0 when noneLabel matches none of the four types, which leads to the
            // failure warning.
            int result = 0;
            if (owner.noneLabel.equals(owner.getString(R.string.txtNakit))) {
                // cardId must be positive on the txtNakit path. Like every check below, a failure
                // dismisses the loading dialog before the alert.
                if (owner.cardId <= 0) {
                    owner.dialogHelper.dismiss();
                    owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.msjBilgiAlinamadi) + "\n" + owner.getString(R.string.uyrTekrarDeneyin), owner.getString(R.string.swHata));
                    return;
                }
                // Each branch gets its receipt number from a fresh LicenseQuotaDao with its own
                // prefix, here "KSM".
                String receiptNo = new LicenseQuotaDao(owner.accountDao.context).getNextReceiptNo("KSM");
                // The code depends on whether an account was picked and on form.type. Account 5
                // with type 1 gives 102, account 5 with type 0 gives 101, no account with type 1
                // gives 110, and no account with type 0 gives 111.
                int transactionType = owner.accountSpinnerPos > 0 ? this.form.type > 0 ? 102 : 101 : this.form.type > 0 ? 110 : 111;
                result = owner.transactionDao.insertPaymentSimple(this.form.id, this.form.currencyId, owner.accountSpinnerPos, owner.cardId, 100, transactionType, owner.formatter.getDateByOffset(0, "en"), receiptNo, this.form.amount, note, owner.formatter.getDateTimeOffset(0, 0, "en"));
            } else if (owner.noneLabel.equals(owner.getString(R.string.txtEft))) {
                // The txtEft path needs both ids from the bank account selection; the warning
                // names the txtBankaHesabi field.
                if (owner.categoryIndex <= 0 || owner.typeIndex <= 0) {
                    owner.dialogHelper.dismiss();
                    owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtBankaHesabi)), owner.getString(R.string.swHata));
                    return;
                }
                String receiptNo = new LicenseQuotaDao(owner.accountDao.context).getNextReceiptNo("BNK");
                // form.type above zero gives 303, and zero or below gives 304, under group 300.
                int transactionType = this.form.type > 0 ? 303 : 304;
                result = owner.transactionDao.insertPaymentInTransaction(this.form.id, this.form.currencyId, owner.accountSpinnerPos, owner.categoryIndex, owner.typeIndex, 300, transactionType, owner.formatter.getDateByOffset(0, "en"), receiptNo, this.form.amount, note, owner.formatter.getDateTimeOffset(0, 0, "en"));
            } else if (owner.noneLabel.equals(owner.getString(R.string.txtBankaKarti))) {
                // The txtBankaKarti path needs categoryIndex and subCategoryIndex, the pair
                // CardSelectListener sets.
                if (owner.categoryIndex <= 0 || owner.subCategoryIndex <= 0) {
                    owner.dialogHelper.dismiss();
                    owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtBankaKarti)), owner.getString(R.string.swHata));
                    return;
                }
                String receiptNo = new LicenseQuotaDao(owner.accountDao.context).getNextReceiptNo("BKK");
                // form.type above zero gives 505, otherwise 502, under group 500.
                int transactionType = this.form.type > 0 ? 505 : 502;
                result = owner.transactionDao.insertPaymentWithSchedule(this.form.id, this.form.currencyId, owner.accountSpinnerPos, owner.categoryIndex, owner.subCategoryIndex, 500, transactionType, owner.formatter.getDateByOffset(0, "en"), receiptNo, this.form.amount, note, owner.formatter.getDateTimeOffset(0, 0, "en"));
            } else if (owner.noneLabel.equals(owner.getString(R.string.txtGelirGider))) {
                int transactionType;
                String receiptNo;
                int groupType;
                // incomeTypeIndex, set by CategorySelectListener, selects the bank source when it
                // is above zero and the cash source when it is zero.
                if (owner.incomeTypeIndex > 0) {
                    if (owner.categoryIndex <= 0 || owner.typeIndex <= 0) {
                        owner.dialogHelper.dismiss();
                        owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtBankaHesabi)), owner.getString(R.string.swHata));
                        return;
                    }
                    // For either source, form.type above zero needs bankCardIndex and otherwise
                    // expenseTypeIndex. The bank source yields 305 or 306.
                    if (this.form.type > 0) {
                        if (owner.bankCardIndex <= 0) {
                            owner.dialogHelper.dismiss();
                            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtGelirAdi)), owner.getString(R.string.swHata));
                            return;
                        }
                        transactionType = 305;
                    } else {
                        if (owner.expenseTypeIndex <= 0) {
                            owner.dialogHelper.dismiss();
                            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtGiderAdi)), owner.getString(R.string.swHata));
                            return;
                        }
                        transactionType = 306;
                    }
                    // Bank-sourced entries take a "BNK" receipt and group 300, matching the txtEft
                    // path.
                    receiptNo = new LicenseQuotaDao(owner.accountDao.context).getNextReceiptNo("BNK");
                    groupType = 300;
                } else {
                    // The cash source needs cardId, like the txtNakit path, and yields 108 when
                    // form.type is above zero, otherwise 107.
                    if (owner.cardId <= 0) {
                        owner.dialogHelper.dismiss();
                        owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.msjBilgiAlinamadi) + "\n" + owner.getString(R.string.uyrTekrarDeneyin), owner.getString(R.string.swHata));
                        return;
                    }
                    if (this.form.type > 0) {
                        if (owner.bankCardIndex <= 0) {
                            owner.dialogHelper.dismiss();
                            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtGelirAdi)), owner.getString(R.string.swHata));
                            return;
                        }
                        transactionType = 108;
                    } else {
                        if (owner.expenseTypeIndex <= 0) {
                            owner.dialogHelper.dismiss();
                            owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrAlaniBosHatali, owner.getString(R.string.txtGiderAdi)), owner.getString(R.string.swHata));
                            return;
                        }
                        transactionType = 107;
                    }
                    // Cash-sourced entries take a "KSM" receipt and group 100, matching the
                    // txtNakit path.
                    receiptNo = new LicenseQuotaDao(owner.accountDao.context).getNextReceiptNo("KSM");
                    groupType = 100;
                }
                // Every id is passed whichever source was chosen. CategorySelectListener zeroes
                // cardId, categoryIndex and typeIndex on each source change, so the other source's
                // old values are not carried over.
                result = owner.transactionDao.insertPaymentWithPeriod(this.form.id, this.form.currencyId, owner.accountSpinnerPos, owner.cardId, owner.categoryIndex, owner.typeIndex, owner.bankCardIndex, owner.expenseTypeIndex, groupType, transactionType, owner.formatter.getDateByOffset(0, "en"), receiptNo, this.form.amount, note, owner.formatter.getDateTimeOffset(0, 0, "en"));
            }
            // The loading dialog is dismissed here once for every path that reached this point,
            // whether the insert succeeded or not.
            owner.dialogHelper.dismiss();
            if (result > 0) {
                // useRecord runs only after a positive result, so failed inserts and early
                // validation returns never call it.
                owner.accountDao.useRecord();
                owner.dialogHelper.createAlert(owner.getString(R.string.uyrTebrikler), owner.getString(R.string.uyrGuncellemeBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        // The confirm button dismisses the alert and opens "genel" with the same
                        // "islem"/"dozid" map that InfoClickListener builds.
                        HashMap dismissAndCreateMap = UiHelper.dismissAndCreateMap(sweetAlertDialog, "islem", "bilgi");
                        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), owner.recordId, dismissAndCreateMap, "dozid");
                        RecurringDetailFragment.navigateTo(owner, "genel", dismissAndCreateMap);
                    }
                }).show();
            } else {
                // A zero or negative result, including an unmatched noneLabel, ends with this
                // failure warning.
                owner.dialogHelper.showAlert(owner.getString(R.string.uyrUyari), owner.getString(R.string.uyrGuncellemeBasarisiz), "uyari");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
