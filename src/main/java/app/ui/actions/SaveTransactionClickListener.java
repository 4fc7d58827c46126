/*
 * Saves edits to one existing transaction from the detail form. On click it validates the amount,
 * joins date and time into the stored format, updates the islemler row for fragment.isID and runs
 * the processor's recalculation, all inside one database transaction. The fragment supplies the
 * shared state: isID, iSelectedID, its database context, oUtils for parsing and formatting, and
 * oDialogs for the loading, alert and confirm dialogs. On success the confirm button hands the
 * host a packet asking for the info screen of the same transaction; on failure a retry warning is
 * shown.
 */
package app.ui.actions;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.HashMap;

import app.evvanor.db.EvvanorDbHelper;
import app.balance.TransactionProcessor;
import app.net.UiHelper;
import app.util.codes.AppConstants;

public class SaveTransactionClickListener implements View.OnClickListener {
    public final TransactionDetailFragment fragment;

    public final Button saveButton;

    public final EditText amountInput;
    public final EditText decimalInput;

    public final TextInputEditText descriptionInput;
    public final EditText dateInput;

    public final EditText timeInput;
    public final EditText dueDateInput;

    public SaveTransactionClickListener(TransactionDetailFragment fragment, Button saveButton, EditText amountInput, EditText decimalInput, TextInputEditText descriptionInput,
                                 EditText dateInput, EditText timeInput, EditText dueDateInput) {
        this.fragment = fragment;
        this.saveButton = saveButton;
        this.amountInput = amountInput;
        this.decimalInput = decimalInput;
        this.descriptionInput = descriptionInput;
        this.dateInput = dateInput;
        this.timeInput = timeInput;
        this.dueDateInput = dueDateInput;
    }

    @Override
    public void onClick(View v) {
        // Butonu kısa süreli deaktif et
        fragment.oUtils.disableViewTemporarily(saveButton, 300);

        // Form değerlerini oku...
        String sAmount = amountInput.getText().toString();
        String sDecimal = decimalInput.getText().toString();
        String sDescription = descriptionInput.getText().toString();
        String sDate = dateInput.getText().toString();
        String sTime = timeInput.getText().toString();

        String sDueDateTime = dueDateInput.getText().toString();

        // Tutar alanını doğrula, hatalıysa uyarı göster.
        if (TextUtils.isEmpty(sAmount) || !TextUtils.isDigitsOnly(sAmount) || !TextUtils.isDigitsOnly(sDecimal)) {
            fragment.oDialogs.showAlert(fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtTutar)),
                    "uyari");
            amountInput.requestFocus();
            return;
        }

        double dAmount = fragment.oUtils.parseDecimal(sAmount, sDecimal);

        // Digits alone can still parse to zero, such as 0 with 00, so this second check with the
        // same warning keeps only positive amounts.
        if (dAmount <= 0) {
            fragment.oDialogs.showAlert(fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrAlaniBosHatali, fragment.getString(R.string.txtTutar)),
                    "uyari");
            amountInput.requestFocus();
            return;
        }

        // Tarih ve saati birleştirip kayıt biçimine dönüştür...
        String dateFlash = UiHelper.concatThreeStrings(sDate, " ", sTime);
        String parsedDateTime = fragment.oUtils.convertDateTimeFormatFull(dateFlash, AppConstants.dateFormat, "en");
        String parsedDueDateTime = fragment.oUtils.convertDateFormat(sDueDateTime, AppConstants.dateFormat, "en");

        // Kaydetmeden önce yükleniyor mesajını göster...
        fragment.oDialogs.showLoading("").show();

        // Verileri güncelleme aşaması
        int rowsAffected = 0;
        int transactionId = fragment.isID;
        int selectedIndex = fragment.iSelectedID;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(fragment.database.context);
        // The update runs only for a positive id and when both conversions gave non-empty text; an
        // empty conversion skips the database entirely and falls through to the failure warning.
        if (transactionId > 0 && dAmount > 0 && !TextUtils.isEmpty(parsedDateTime) && !TextUtils.isEmpty(parsedDueDateTime)) {
            SQLiteDatabase database = null;
            try {
                database = dbHelper.getWritableDatabase();
                // The row update and the recalculation below share this transaction, so they
                // commit or roll back together.
                database.beginTransaction();
                ContentValues values = new ContentValues();
                values.put("isTutar", Double.valueOf(dAmount));
                values.put("isUyari", Integer.valueOf(selectedIndex));
                values.put("isAciklama", sDescription);
                values.put("isVadeTarihi", parsedDueDateTime);
                values.put("isZaman", parsedDateTime);
                int updated = database.update("islemler", values, "isid = ?", new String[]{"" + transactionId});
                values.clear();
                // Kayıt güncellendiyse ve bağlı işlemler tamamlandıysa onayla
                if (updated > 0 && new TransactionProcessor(database).reCalculateByIDChecked(transactionId)) {
                    rowsAffected = updated;
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Ends the transaction and closes the database through the helper on every path,
                // including after exceptions.
                UiHelper.endTransactionAndClose(database, dbHelper);
            }
        }

        // Yükleniyor mesajını kaldır
        fragment.oDialogs.dismiss();

        // Güncelleme başarılı olma durumunu incele;
        if (rowsAffected > 0)
            fragment.oDialogs.createAlert(fragment.getString(R.string.uyrTebrikler),
                    fragment.getString(R.string.uyrGuncellemeBasarili),
                    "onay")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            // Mevcut işlemin bilgisini detay
                            // bilgi sayfasına callback mekanizması üzerinden aktarımını sağla...
                            String action = "islem";
                            String status = "bilgi";
                            HashMap<String, String> data = UiHelper.dismissAndCreateMap(sweetAlertDialog, action, status);

                            // İşlem kimliğini ekle.
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), fragment.isID, data, "isid");

                            // Parametreleri sahip ekrana gönder.
                            TransactionDetailFragment.notifyHost(fragment, "genel", data);
                        }
                    }).show();
        else
            // Güncelleme işlemi başarısız olma durumunu incele...
            fragment.oDialogs.showAlert(fragment.getString(R.string.uyrUyari),
                    fragment.getString(R.string.uyrIslemBasarisizTekrar),
                    "uyari");
    }
}
