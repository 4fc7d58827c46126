/*
 * Shows one income record and, in add mode, records a cash or bank receipt against it.
 * onCreateView hides the three mode layouts and calls loadTransaction. loadTransaction waits in
 * 200 ms steps until viewReady is true, then resets all state, reads the "islem" and "gelid"
 * arguments, loads the income's account and makes sure a cash account exists before it picks a
 * mode. In showAddMode, the save handler takes the receipt type from the type spinner, writes the
 * transaction and its recalculation inside one SQLite transaction, and spends a token only when
 * that succeeds. Every outcome goes back to the hosting activity through sendResult, as an
 * operation name plus a string map.
 */
package app.income.detail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.IncomeDao;
import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.bank.dao.BankAccountDao;
import app.currency.CommonUtils;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankAccount;
import app.data.note.NoteRecord;
import app.data.transfer.TransferRecord;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

public class IncomeEntryFragment extends Fragment {
    public Context context;
    public IncomeDao repository;
    public TokenManager tokenService;
    public AlertHelper dialogs;
    /**
     * The hosting activity, cast in onCreateView; sendResult delivers every outcome of this screen
     * to it.
     */
    public ResultListener callback;
    /**
     * Must be set before the view loads. loadTransaction reads the mode from "islem" and the
     * income record id from "gelid". A missing map or key ends in the catch block with no layout
     * shown.
     */
    public HashMap<String, String> arguments;
    public LinearLayout detailsLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;
    /**
     * Bank notes listed in the bank spinner. Only loadTransaction clears it, so populateAccounts
     * keeps adding to the same list when the type spinner changes again.
     */
    public ArrayList<NoteRecord> accountList;
    public ArrayList<BankAccount> bankRecords;
    public ArrayList<TransferRecord> accounts;
    public Calendar calendar;
    public CommonUtils helper = new CommonUtils();
    public DecimalFormat twoDigitFormat;
    /**
     * existingCount holds a cash account id from findCashId or insertCash, not a count; it is
     * written into the transaction row and cleared for bank income. receiptType and receiptSubType
     * are chosen in the save handler.
     */
    public int recordId, accountId, existingCount, secondaryId, tertiaryId, receiptType, receiptSubType;
    public String transactionKind, accountCode;
    /**
     * Start values for the pickers. They stay zero until showAddMode copies them from calendar,
     * and month uses Calendar's zero-based months, which DatePickerDialog also expects.
     */
    public int month, year, day, hour, minute, pendingValue, selectedTypeIndex;
    /**
     * Gate checked by loadTransaction; while it is false, the load is retried every 200 ms instead
     * of running.
     */
    public boolean viewReady = false;
    public IncomeEntryFragment() {
    }

    /**
     * Forwards to the activity's listener. Any exception is printed and swallowed, including the
     * NullPointerException from a null callback, so a failed delivery leaves the screen unchanged.
     */
    public static void sendResult(IncomeEntryFragment target, String operation, HashMap<String, String> arguments) {
        try {
            target.callback.onResult(operation, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a date picker at the fragment's year, month and day; DateSetListener receives the
     * chosen date for targetField. UiHelper labels the negative button with the close text first
     * and the positive button with the add text last.
     */
    public static void showDatePicker(IncomeEntryFragment fragment, EditText targetField) {
        DatePickerDialog dialog = new DatePickerDialog(fragment.context, new DateSetListener(fragment, targetField),
                fragment.year, fragment.month, fragment.day);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, dialog, DialogInterface.BUTTON_NEGATIVE, dialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, dialog, DialogInterface.BUTTON_POSITIVE, dialog);
    }

    /**
     * Same pattern as showDatePicker, but for the time: the dialog opens in 24-hour mode at hour
     * and minute, and TimeSetListener receives the choice.
     */
    public static void showTimePicker(IncomeEntryFragment fragment, EditText targetField) {
        TimePickerDialog dialog = new TimePickerDialog(fragment.context, new TimeSetListener(fragment, targetField),
                fragment.hour, fragment.minute, true);
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, dialog, DialogInterface.BUTTON_NEGATIVE, dialog);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, dialog, DialogInterface.BUTTON_POSITIVE, dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gelirler_islem_ekle, container, false);
        // The cast throws ClassCastException if the activity does not implement ResultListener.
        this.callback = (ResultListener) getActivity();
        this.detailsLayout = view.findViewById(R.id.lytFrgGelirlerIslemBilgi);
        this.addLayout = view.findViewById(R.id.lytFrgGelirlerIslemEkle);
        this.editLayout = view.findViewById(R.id.lytFrgGelirlerIslemDuzenle);
        // All three mode layouts start hidden and loadTransaction reveals at most one, so a load
        // that stops early leaves an empty screen.
        this.detailsLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
        loadTransaction(view);
        return view;
    }

    /**
     * Loads the income record and chooses the screen mode. Each early stop shows an alert whose
     * confirm button sends "kapat" to the activity. A cash account is created when none exists,
     * and only that creation spends a token.
     */
    public final void loadTransaction(final View view) {
        if (!this.viewReady) {
            // Try again shortly until the view is marked ready.
            new android.os.Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView() no longer returns this view once the fragment's view is replaced
                    // or destroyed, so the retry chain ends instead of loading into a stale view.
                    if (getView() != view) return;
                    IncomeEntryFragment.reloadView(IncomeEntryFragment.this, view);
                }
            }, 200);
            return;
        }
        // Every field is reset here, so each load starts from the same state even when the
        // fragment is reused.
        this.repository = new IncomeDao(this.context);
        this.tokenService = new TokenManager(this.context);
        this.dialogs = new AlertHelper(this.context);
        this.recordId = 0;
        this.accountId = 0;
        this.existingCount = 0;
        this.secondaryId = 0;
        this.tertiaryId = 0;
        this.receiptType = 0;
        this.receiptSubType = 0;
        this.transactionKind = "al";
        this.accountCode = "";
        this.month = 0;
        this.year = 0;
        this.day = 0;
        this.hour = 0;
        this.minute = 0;
        this.pendingValue = 0;
        this.selectedTypeIndex = 0;
        this.calendar = Calendar.getInstance();
        this.twoDigitFormat = new DecimalFormat("00");
        this.accountList = new ArrayList<>();
        this.bankRecords = new ArrayList<>();
        this.accounts = new ArrayList<>();
        try {
            // operation may be null; the switch below then throws NullPointerException, which the
            // outer catch prints.
            String operation = this.arguments.get("islem");
            // A missing "gelid" makes requireNonNull throw, and a non-numeric one makes parseInt
            // throw NumberFormatException. Both land in the catch with no alert shown.
            this.recordId = Integer.parseInt(Objects.requireNonNull(this.arguments.get("gelid")));
            // Ids of zero or below get the same retry alert as the two checks that follow.
            if (this.recordId <= 0 || TextUtils.isEmpty(this.recordId + "")) {
                SweetAlertDialog dialog = this.dialogs.createAlert(
                        this.context.getResources().getString(R.string.uyrUyari),
                        this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                this.context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog view) {
                        view.dismissWithAnimation();
                        IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "kapat", null);
                    }
                });
                return;
            }
            // Only the first returned row is used: its toId becomes accountId and its description
            // becomes accountCode.
            this.accounts = this.repository.findIncomes(this.recordId, 0);
            if (this.accounts.size() <= 0) {
                SweetAlertDialog dialog = this.dialogs.createAlert(
                        this.context.getResources().getString(R.string.uyrUyari),
                        this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                this.context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog view) {
                        view.dismissWithAnimation();
                        IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "kapat", null);
                    }
                });
                return;
            }
            this.accountId = this.accounts.get(0).toId;
            this.accountCode = this.accounts.get(0).description;
            if (this.accountId <= 0) {
                SweetAlertDialog dialog = this.dialogs.createAlert(
                        this.context.getResources().getString(R.string.uyrUyari),
                        this.context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                this.context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                dialog.show();
                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog view) {
                        view.dismissWithAnimation();
                        IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "kapat", null);
                    }
                });
                return;
            }
            // A positive id means a cash account already exists for accountId; otherwise one is
            // created below at the cost of one token.
            this.existingCount = new CashDao(this.repository.context).findCashId(this.accountId);
            if (this.existingCount <= 0) {
                // With no tokens left, the load stops after a "jeton" alert and no mode layout is
                // shown.
                if (this.tokenService.getRemainingRecords() <= 0) {
                    this.dialogs.showAlert(
                            this.getString(R.string.uyrUyari),
                            this.getString(R.string.msjJetonKalmadi),
                            "jeton");
                    return;
                }
                // On success, insertCash's positive return becomes existingCount, which the save
                // handler later writes into the transaction.
                int status = new CashDao(this.context).insertCash(this.accountId, this.getString(R.string.txtKasa));
                if (status > 0) {
                    // The token is spent only when insertCash reports a positive status.
                    this.tokenService.useRecord(); this.existingCount = status;
                } else {
                    // Label is the resource text followed by the income's reference and
                    // accountCode in brackets; the same label fills both placeholders of the
                    // message.
                    String accountInfo = this.getString(R.string.txtKasaAdi) + " [ " + this.accounts.get(0).reference + " (" + this.accountCode + " ) ]";
                    SweetAlertDialog dialog = this.dialogs.createAlert(
                            this.context.getResources().getString(R.string.uyrUyari),
                            this.context.getResources().getString(R.string.uyrBulunamadiKayitEkle, accountInfo, accountInfo),
                            "uyari");
                    dialog.show();
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog view) {
                            view.dismissWithAnimation();
                            IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "kapat", null);
                        }
                    });
                }
            }
            // Only "bilgi", "ekle" and "duzenle" are handled; any other value leaves every layout
            // hidden.
            switch (operation) {
                case "bilgi":
                    this.showDetailsMode();
                    break;
                case "ekle":
                    this.showAddMode(view);
                    break;
                case "duzenle":
                    this.prepareEdit();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Only toggles visibility; no record data is written into the details layout here.
     */
    public final void showDetailsMode() {
        this.detailsLayout.setVisibility(View.VISIBLE);
        this.addLayout.setVisibility(View.GONE);
        this.editLayout.setVisibility(View.GONE);
    }

    /**
     * Wires the add form on the given root view. The bank section follows the type spinner, the
     * date and time fields change only through picker dialogs, and the save handler does the
     * database work.
     */
    public final void showAddMode(View view) {
        this.detailsLayout.setVisibility(View.GONE);
        this.addLayout.setVisibility(View.VISIBLE);
        this.editLayout.setVisibility(View.GONE);
        final LinearLayout detailsPanel = view.findViewById(R.id.lytFrgGelirlerIslemEkleDetaylar);
        final LinearLayout detailsToggle = view.findViewById(R.id.lytFrgGelirlerIslemEkleDetayGG);
        final LinearLayout bankLayout = view.findViewById(R.id.lytFrgGelirlerIslemEkleBanka);
        final ImageView showDetailsIcon = view.findViewById(R.id.ivFrgGelirlerIslemEkleDetayGoster);
        final ImageView hideDetailsIcon = view.findViewById(R.id.ivFrgGelirlerIslemEkleDetayGizle);
        final EditText amountField = view.findViewById(R.id.etFrgGelirlerIslemEkleTutar);
        final EditText decimalsField = view.findViewById(R.id.etFrgGelirlerIslemEkleTutarHane);
        final EditText startDateField = view.findViewById(R.id.etFrgGelirlerIslemEkleBaslaTarih);
        final EditText startTimeField = view.findViewById(R.id.etFrgGelirlerIslemEkleBaslaSaat);
        final TextInputEditText notesField = view.findViewById(R.id.etFrgGelirlerIslemEkleAciklama);
        final TextView decimalSeparator = view.findViewById(R.id.tvFrgGelirlerIslemEkleHaneAyrac);
        final TextView detailsLabel = view.findViewById(R.id.tvFrgGelirlerIslemEkleDetayGG);
        final Spinner typeSpinner = view.findViewById(R.id.spnFrgGelirlerIslemEkleTur);
        final Spinner bankSpinner = view.findViewById(R.id.spnFrgGelirlerIslemEkleBanka);
        final Spinner bankAccountSpinner = view.findViewById(R.id.spnFrgGelirlerIslemEkleBankaHesap);
        final Button closeButton = view.findViewById(R.id.btnFrgGelirlerIslemEkleKapat);
        final Button saveButton = view.findViewById(R.id.btnFrgGelirlerIslemEkleKaydet);
        // Hidden until the type spinner selects a bank type.
        bankLayout.setVisibility(View.GONE);
        // Picker start values come from the moment loadTransaction created calendar, not from the
        // moment a picker opens.
        this.year = this.calendar.get(Calendar.YEAR);
        this.month = this.calendar.get(Calendar.MONTH);
        this.day = this.calendar.get(Calendar.DAY_OF_MONTH);
        this.hour = this.calendar.get(Calendar.HOUR_OF_DAY);
        this.minute = this.calendar.get(Calendar.MINUTE);
        decimalSeparator.setText(AppConstants.decimalSeparator);
        String[] types = this.context.getResources().getStringArray(R.array.array_gelir_turleri);
        typeSpinner.setAdapter(new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, types));
        typeSpinner.setSelection(0);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> view, View v, int i, long o) {
                IncomeEntryFragment.this.selectedTypeIndex = i;
                // Index 0 of the income type array means cash. Any higher index is a bank income,
                // which loads the bank lists and shows their section.
                if (i > 0) {
                    IncomeEntryFragment.this.populateAccounts(bankSpinner, bankAccountSpinner);
                    bankLayout.setVisibility(View.VISIBLE);
                } else {
                    bankLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> view) {
                IncomeEntryFragment.this.selectedTypeIndex = 0;
            }
        });
        UiHelper.setEditTextFocusable(this.helper, 0, AppConstants.dateFormat, startDateField, false);
        startDateField.setCursorVisible(false);
        // With the key listener and cursor removed, the date picker is the only way to change the
        // date.
        startDateField.setKeyListener(null);
        startDateField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeEntryFragment.showDatePicker(IncomeEntryFragment.this, startDateField);
            }
        });
        // getTimeOffset(0) supplies the starting text; as with the date, only the picker can
        // change it afterwards.
        startTimeField.setText(this.helper.getTimeOffset(0));
        startTimeField.setFocusable(false);
        startTimeField.setCursorVisible(false);
        startTimeField.setKeyListener(null);
        startTimeField.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeEntryFragment.showTimePicker(IncomeEntryFragment.this, startTimeField);
            }
        });
        // Flips the optional details panel, swapping the two icons and the label text on each tap.
        detailsToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailsPanel.getVisibility() == View.VISIBLE) {
                    detailsPanel.setVisibility(View.GONE);
                    hideDetailsIcon.setVisibility(View.GONE);
                    showDetailsIcon.setVisibility(View.VISIBLE);
                    detailsLabel.setText(IncomeEntryFragment.this.context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    detailsPanel.setVisibility(View.VISIBLE);
                    hideDetailsIcon.setVisibility(View.VISIBLE);
                    showDetailsIcon.setVisibility(View.GONE);
                    detailsLabel.setText(IncomeEntryFragment.this.context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Briefly disables the button for 300 ms so a double tap does not send two
                // results.
                IncomeEntryFragment.this.helper.disableButtonTemporarily(closeButton, 300);
                HashMap<String, String> result = new HashMap<>();
                result.put("islem", "bilgi");
                // Sends "genel" with islem=bilgi and the record id under "gelid", asking the
                // activity for the details mode of the same record.
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), IncomeEntryFragment.this.recordId, result, "gelid");
                IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "genel", result);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IncomeEntryFragment.this.helper.disableButtonTemporarily(saveButton, 300);
                String amountInput = amountField.getText().toString();
                String decimalInput = decimalsField.getText().toString();
                String notes = notesField.getText().toString();
                String date = startDateField.getText().toString();
                String time = startTimeField.getText().toString();
                // An empty amount and a non-positive amount get the same alert, and both move
                // focus back to the amount field.
                if (TextUtils.isEmpty(amountInput)) {
                    IncomeEntryFragment.this.dialogs.showAlert(
                            IncomeEntryFragment.this.getString(R.string.uyrUyari),
                            IncomeEntryFragment.this.getString(R.string.uyrAlaniBosHatali, IncomeEntryFragment.this.getString(R.string.txtTutar)),
                            "uyari");
                    amountField.requestFocus();
                    return;
                }
                // parseDecimal receives the whole and decimal inputs separately. The negated test
                // below also rejects NaN, which a plain parsedAmount <= 0 check would let through.
                final double parsedAmount = IncomeEntryFragment.this.helper.parseDecimal(amountInput, decimalInput);
                if (!(parsedAmount > 0)) {
                    IncomeEntryFragment.this.dialogs.showAlert(
                            IncomeEntryFragment.this.getString(R.string.uyrUyari),
                            IncomeEntryFragment.this.getString(R.string.uyrAlaniBosHatali, IncomeEntryFragment.this.getString(R.string.txtTutar)),
                            "uyari");
                    amountField.requestFocus();
                    return;
                }
                // The date and time are joined with a single space before conversion, which must
                // match what AppConstants.dateFormat expects.
                String dateLabel = UiHelper.concatThreeStrings(date, " ", time);
                // formattedDateTime is the chosen moment that gets stored; currentDate is today's
                // date from offset 0. Both pass "en" to the helper.
                final String formattedDateTime = IncomeEntryFragment.this.helper.convertDateTimeFormatFull(dateLabel, AppConstants.dateFormat, "en");
                final String currentDate = IncomeEntryFragment.this.helper.getDateByOffset(0, "en");
                LicenseQuotaDao receiptNumberDao;
                String receiptPrefix;
                // A bank income uses receipt type 300/305 with prefix "BNK" and clears
                // existingCount, so no cash account is referenced. A cash income uses 100/108 with
                // prefix "KSM", clears the two bank ids and looks up the cash account id again.
                if (IncomeEntryFragment.this.selectedTypeIndex > 0) {
                    IncomeEntryFragment.this.existingCount = 0;
                    IncomeEntryFragment.this.receiptType = 300;
                    IncomeEntryFragment.this.receiptSubType = 305;
                    receiptNumberDao = new LicenseQuotaDao(IncomeEntryFragment.this.tokenService.context);
                    receiptPrefix = "BNK";
                } else {
                    IncomeEntryFragment.this.secondaryId = 0;
                    IncomeEntryFragment.this.tertiaryId = 0;
                    IncomeEntryFragment.this.existingCount = new CashDao(IncomeEntryFragment.this.repository.context).findCashId(IncomeEntryFragment.this.accountId);
                    IncomeEntryFragment.this.receiptType = 100;
                    IncomeEntryFragment.this.receiptSubType = 108;
                    receiptNumberDao = new LicenseQuotaDao(IncomeEntryFragment.this.tokenService.context);
                    receiptPrefix = "KSM";
                }
                // The receipt number is requested with the prefix chosen above, before tokens are
                // checked.
                String receiptNumber = receiptNumberDao.getNextReceiptNo(receiptPrefix);
                final SweetAlertDialog progressDialog = IncomeEntryFragment.this.dialogs.showLoading("");
                progressDialog.show();
                // Nothing has been written yet at this point, so this return leaves the database
                // unchanged.
                if (IncomeEntryFragment.this.tokenService.getRemainingRecords() <= 0) {
                    progressDialog.cancel();
                    IncomeEntryFragment.this.dialogs.showAlert(IncomeEntryFragment.this.getString(R.string.uyrUyari), IncomeEntryFragment.this.getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }
                IncomeEntryFragment fragment = IncomeEntryFragment.this;
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(fragment.repository.context);
                // Stays 0 unless the insert and its recalculation both succeed. The guard below
                // checks every value the insert needs, but not secondaryId or tertiaryId; if any
                // check fails, nothing is written and the failure alert is shown.
                int transactionId = 0;
                // Insert the record and apply it within a single database transaction.
                if (fragment.accountId > 0 && fragment.recordId > 0 && fragment.receiptType > 0 && fragment.receiptSubType > 0
                        && parsedAmount > 0.0 && !TextUtils.isEmpty(receiptNumber) && !TextUtils.isEmpty(currentDate)
                        && !TextUtils.isEmpty(formattedDateTime) && !TextUtils.isEmpty(fragment.transactionKind)) {
                    TransactionDao transactionDao = new TransactionDao(fragment.repository.context);
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        database.beginTransaction();
                        // Most arguments are fixed zeros. The rest carry accountId, secondaryId,
                        // tertiaryId, existingCount, recordId, the receipt number and types, the
                        // amount, the notes and both dates.
                        int insertedId = transactionDao.insertTransaction(database, fragment.accountId, 0, fragment.secondaryId,
                                fragment.tertiaryId, 0, 0, 0, 0, 0, 0, 0, 0, 0, fragment.existingCount, fragment.recordId, 0,
                                0, 0, "", receiptNumber, fragment.receiptType, fragment.receiptSubType, parsedAmount, 0, notes,
                                currentDate, formattedDateTime);
                        // setTransactionSuccessful is reached only when the insert returns a
                        // positive id and recalculateById on the same database returns true. A
                        // failed recalculation therefore leaves the transaction unmarked.
                        if (insertedId > 0 && new TransactionProcessor(database).recalculateById(insertedId)) {
                            transactionId = insertedId;
                            database.setTransactionSuccessful();
                        }
                    } catch (Exception e) {
                        // An exception likewise leaves the transaction unmarked and transactionId
                        // at 0, which leads to the failure alert.
                        e.printStackTrace();
                    } finally {
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }
                // Closes the loader through the helper before either result dialog is shown.
                IncomeEntryFragment.this.dialogs.dismiss();
                if (transactionId > 0) {
                    // A token is spent only after a successful save, matching how the cash account
                    // creation spends one.
                    IncomeEntryFragment.this.tokenService.useRecord();
                    SweetAlertDialog successDialog = IncomeEntryFragment.this.dialogs.createAlert(
                            IncomeEntryFragment.this.getString(R.string.uyrTebrikler),
                            IncomeEntryFragment.this.getString(R.string.uyrKayitBasarili),
                            "onay");
                    successDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog view) {
                            view.dismissWithAnimation();
                            HashMap<String, String> result = new HashMap<>();
                            // Sent only after the user confirms the success alert; the activity
                            // receives "islemEkle" with the record id under "gelid".
                            result.put("islem", "ekle");
                            result.put("tur", "al");
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), IncomeEntryFragment.this.recordId, result, "gelid");
                            IncomeEntryFragment.sendResult(IncomeEntryFragment.this, "islemEkle", result);
                        }
                    }).show();
                } else {
                    IncomeEntryFragment.this.dialogs.showAlert(
                            IncomeEntryFragment.this.getString(R.string.uyrUyari),
                            IncomeEntryFragment.this.getString(R.string.uyrIslemBasarisizTekrar),
                            "uyari");
                }
            }
        });
    }

    /**
     * Fills bankSpinner from the bank accounts tied to accountId and attaches
     * CategorySelectListener to fill targetSpinner. A bankId is looked up only when no NoteRecord
     * in accountList already has that noteId. Example: bankIds 4, 4, 7, where getBanks(4) returns
     * a note with noteId 4, load bank 4 once and bank 7 once.
     */
    public final void populateAccounts(Spinner bankSpinner, Spinner targetSpinner) {
        this.bankRecords = new BankAccountDao(this.repository.context).getAccountsByCurrency(this.accountId);
        if (this.bankRecords != null && this.bankRecords.size() > 0) {
            for (int index = 0; index < this.bankRecords.size(); index++) {
                int bankId = this.bankRecords.get(index).bankId;
                // Stays true while bankId is absent from accountList; a single matching noteId
                // turns it false.
                boolean found = true;
                for (int j = 0; j < this.accountList.size(); j++) {
                    if (this.accountList.get(j).noteId == bankId) {
                        found = false;
                    }
                }
                if (found) {
                    ArrayList<NoteRecord> bankAccounts = new ArrayList<>();
                    bankAccounts = new BankAccountDao(this.repository.context).getBanks(bankId);
                    if (bankAccounts.size() > 0) {
                        this.accountList.addAll(bankAccounts);
                    }
                }
            }
            // Labels follow accountList order, so position i in the bank spinner matches
            // accountList.get(i).
            ArrayList<String> labels = new ArrayList<>();
            for (int i = 0; i < this.accountList.size(); i++) {
                labels.add(this.accountList.get(i).title);
            }
            bankSpinner.setAdapter(new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, labels));
            bankSpinner.setSelection(0);
            bankSpinner.setOnItemSelectedListener(new CategorySelectListener(this, targetSpinner));
        } else {
            // With no bank accounts, an alert names the income's reference and accountCode and
            // AddIncomeClickListener handles its confirm. Neither spinner's adapter is changed.
            String accountInfo = UiHelper.appendTwoAndToString(new StringBuilder().append(this.getString(R.string.txtBankaHesabi))
                    .append(" [ ").append(this.accounts.get(0).reference).append(" ("), this.accountCode, " ) ]");
            SweetAlertDialog dialog = this.dialogs.createAlert(
                    this.context.getResources().getString(R.string.uyrUyari),
                    this.context.getResources().getString(R.string.uyrBulunamadiKayitEkle, accountInfo, accountInfo),
                    "uyari");
            dialog.show();
            dialog.setConfirmClickListener(new AddIncomeClickListener(this));
        }
    }
    /**
     * Static entry used by the delayed retry in loadTransaction to run it again on the same view.
     */
    public static void reloadView(IncomeEntryFragment target, View view) {
        target.loadTransaction(view);
    }

    /**
     * Called for "duzenle"; with an empty body, that mode leaves all three layouts hidden.
     */
    public final void prepareEdit() {
    }
}
