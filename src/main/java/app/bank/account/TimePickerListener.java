/*
 * Shows a form for recording a bank card transaction against one bank account and saves it to the
 * local SQLite database. The host activity supplies the context, the arguments map and the
 * initialized flag. loadForm polls every 200 ms until initialized is true, then checks the
 * arguments and loads the account. It then opens the add or edit layout. On save, the add layout
 * writes a transaction row, a card movement, a card limit update and a balance recalculation, all
 * linked by one group key inside a single database transaction. Every exit goes back to the
 * activity through navigate.
 */
package app.bank.account;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.Random;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.balance.TransactionProcessor;
import app.bank.dao.BankCardDao;
import app.bank.query.BankAccountDao;
import app.currency.CommonUtils;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

/**
 * The host activity sets context, arguments and initialized before loadForm can proceed, because
 * this class never assigns them itself. Most other fields are reset by loadForm on each successful
 * pass.
 */
public class TimePickerListener extends Fragment {
    public Context context;
    public TokenManager tokenManager;
    public AlertHelper dialogHelper;
    public ResultListener resultListener;
    public CommonUtils utils = new CommonUtils();
    /**
     * Gate checked by loadForm. While false, loading is retried every 200 ms for as long as the
     * same root view is shown.
     */
    public boolean initialized = false;

    public LinearLayout addLayout;
    public LinearLayout editLayout;
    /**
     * Expected keys are "islem" (ekle or duzenle), "banid" and "bahid" (positive integers) and
     * "tur" (the transaction kind, compared against "al" and "ver").
     */
    public HashMap<String, String> arguments;
    /**
     * Cards loaded for firmId. The spinner's position indexes this list directly, so it must stay
     * in step with spinnerLabels.
     */
    public ArrayList<BankCard> spinnerItems;
    public ArrayList<BankAccount> balanceItems;
    public List<String> spinnerLabels;
    /**
     * Card ids, kept parallel to spinnerLabels. They are filled but never read here; selection
     * reads spinnerItems instead.
     */
    public List<Integer> spinnerValues;

    /**
     * Holds the currencyId of the first matching account row, not a value taken from the
     * arguments. It is used as the owner filter when loading cards.
     */
    public int firmId;
    public int bankId;
    public int bankAccountId;
    /**
     * accountId and subAccountId stay 0 until the spinner reports a selection. While they are 0,
     * saving shows the not-found alert.
     */
    public int accountId;
    public int subAccountId;
    /**
     * Spinner position last reported by onItemSelected. It is reset to 0 on every load.
     */
    public int selectedIndex;

    public String transactionType;

    public BankAccountDao accountRepository;
    /**
     * Forwards the module key and arguments to the activity. Any exception, including one from a
     * null resultListener, is printed and swallowed, so the fragment simply stays put.
     */
    public static void navigate(TimePickerListener fragment, String moduleKey, HashMap<String, String> arguments) {
        try {
            fragment.resultListener.onResult(moduleKey, arguments);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_banka_hesap_detay_islem_kart, container, false);
        // The hosting activity must implement ResultListener, otherwise this cast throws while the
        // view is being created.
        resultListener = (ResultListener) getActivity();

        addLayout = (LinearLayout) rootView.findViewById(R.id.lytFrgBnkHspDtyIslemKartEkle);
        editLayout = (LinearLayout) rootView.findViewById(R.id.lytFrgBnkHspDtyIslemKartDuzenle);

        // Both layouts start hidden. loadForm reveals one only after the arguments and account
        // data check out, so any failure path leaves the page blank behind its alert.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        loadForm(rootView);
        return rootView;
    }
    /**
     * Static entry point used by the delayed retry in loadForm to run the load again on the same
     * root view.
     */
    public static void retryLoadForm(TimePickerListener fragment, View rootView) {
        fragment.loadForm(rootView);
    }
    /**
     * Builds the page once initialized is true; otherwise it reschedules itself. Collaborators and
     * state are recreated on each successful pass, so the spinner lists never carry entries over
     * from an earlier load.
     */
    public final void loadForm(View rootView) {
        if (initialized) {
            tokenManager = new TokenManager(context);
            accountRepository = new BankAccountDao(context);
            dialogHelper = new AlertHelper(context);
            firmId = 0;
            bankId = 0;
            bankAccountId = 0;
            accountId = 0;
            subAccountId = 0;
            selectedIndex = 0;
            transactionType = "";

            spinnerItems    = new ArrayList<>();
            balanceItems    = new ArrayList<>();
            spinnerLabels   = new ArrayList<>();
            spinnerValues   = new ArrayList<>();
            try {
                // A missing banid or bahid makes requireNonNull throw, and non-numeric text makes
                // parseInt throw. Both land in the outer catch, which only prints the exception,
                // with no alert and both layouts still hidden. A null arguments map ends the same
                // way.
                String transactionName   = arguments.get("islem");
                bankId                  = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
                bankAccountId           = Integer.parseInt(Objects.requireNonNull(arguments.get("bahid")));
                transactionType         = arguments.get("tur");

                // Empty islem or tur, or a non-positive id, shows a warning whose confirm button
                // sends an empty module key with null arguments.
                if (TextUtils.isEmpty(transactionName) || TextUtils.isEmpty(transactionType) ||
                    bankId <= 0 || bankAccountId <= 0) {
                    SweetAlertDialog sweet = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                    sweet.show();

                    // Mesaj Evet / Hayır butonlarıyla onaylandıktan sonra yapılacak olay
                    sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            navigate(TimePickerListener.this, "", null);
                        }
                    });
                } else {
                    // Only the first returned row is used, both here and later for the balance
                    // check on save.
                    balanceItems = accountRepository.listAccountsFiltered(bankId, bankAccountId);
                    if (balanceItems.size() > 0) {
                        firmId = balanceItems.get(0).currencyId;
                        String bankName     = balanceItems.get(0).bankName;
                        String accountName  = balanceItems.get(0).name;

                        // A zero or negative value from the account row makes the warning navigate
                        // with "kapat" instead of the empty key used by the other failures.
                        if (firmId > 0) {
                            // Any islem value other than "ekle" or "duzenle" matches no case and
                            // leaves both layouts hidden with no alert.
                            switch (transactionName) {
                                case "ekle":
                                    showAddForm(rootView);
                                    break;
                                case "duzenle":
                                    showEditForm();
                                    break;
                            }
                        } else {
                            SweetAlertDialog sweet = dialogHelper.createAlert(
                                    context.getResources().getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                            context.getResources().getString(R.string.uyrTekrarDeneyin),
                                    "uyari");
                            sweet.show();

                            // Mesaj Evet / Hayır butonlarıyla onaylandıktan sonra yapılacak olay
                            sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sDialog) {
                                    sDialog.dismissWithAnimation();
                                    navigate(TimePickerListener.this, "kapat", null);
                                }
                            });
                        }
                    } else {
                        SweetAlertDialog sweet = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                    context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                        sweet.show();

                        // Mesaj Evet / Hayır butonlarıyla onaylandıktan sonra yapılacak olay
                        sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                navigate(TimePickerListener.this, "", null);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Sayfa 200ms sonra tekrar yüklenir
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getView() != rootView) return;
                    retryLoadForm(TimePickerListener.this, rootView);
                }
            }, 200);
        }
    }
    /**
     * Only toggles the layouts. No fields or listeners are set up for editing.
     */
    public final void showEditForm() {
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }
    /**
     * Wires the add layout: date and time pickers, the card spinner, and the close and save
     * buttons. It relies on loadForm having already set bankId, bankAccountId, firmId and
     * balanceItems, and having emptied spinnerLabels and spinnerValues.
     */
    public final void showAddForm(View rootView) {
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        final EditText etAmount         = (EditText) rootView.findViewById(R.id.etFrgBnkHspDtyIslemKartEkleTutar);
        final EditText etAmountDigit    = (EditText) rootView.findViewById(R.id.etFrgBnkHspDtyIslemKartEkleTutarHane);
        final EditText etStartDate      = (EditText) rootView.findViewById(R.id.etFrgBnkHspDtyIslemKartEkleBaslaTarih);
        final EditText etStartTime      = (EditText) rootView.findViewById(R.id.etFrgBnkHspDtyIslemKartEkleBaslaSaat);
        final EditText etDetail         = (EditText) rootView.findViewById(R.id.etFrgBnkHspDtyIslemKartEkleAciklama);

        final TextView txtPuantuasyon   = (TextView) rootView.findViewById(R.id.tvFrgBnkHspDtyIslemKartEkleHaneAyrac);
        final Spinner spnBankAccount    = (Spinner) rootView.findViewById(R.id.spnFrgBnkHspDtyIslemKartEkleHspAdi);
        final Button btnClose           = (Button) rootView.findViewById(R.id.btnFrgBnkHspDtyIslemKartEkleKapat);
        final Button btnSave            = (Button) rootView.findViewById(R.id.btnFrgBnkHspDtyIslemKartEkleKaydet);

        txtPuantuasyon.setText(AppConstants.decimalSeparator);

        UiHelper.setEditTextFocusable(utils, 0, AppConstants.dateFormat, etStartDate, false);
        etStartDate.setCursorVisible(false);
        // A null key listener blocks typing, so the date can only change through the picker opened
        // on click.
        etStartDate.setKeyListener(null);
        etStartDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The split parts are passed in reverse order, with the middle part reduced by
                // one. If the text cannot be split into a non-empty list, no picker opens.
                List<Integer> dateList = utils.splitDate(etStartDate.getText().toString(), AppConstants.dateFormat);
                if (dateList.size() > 0) utils.showDatePicker(context, etStartDate, dateList.get(2), dateList.get(1)-1, dateList.get(0));
            }
        });
        // Starts with the time returned for offset 0. Like the date, it is read-only and edited
        // only through the picker.
        etStartTime.setText(utils.getTimeOffset(0));
        etStartTime.setFocusable(false);
        etStartTime.setCursorVisible(false);
        etStartTime.setKeyListener(null);
        etStartTime.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                List<Integer> timeList = utils.splitTime(etStartTime.getText().toString());
                if (timeList.size() > 0) utils.showTimePicker(context, etStartTime, timeList.get(0), timeList.get(1));
            }
        });

        // Cards are filtered by firmId. An empty result skips all button wiring and shows a
        // warning that sends the user away.
        spinnerItems = new BankCardDao(context).getCards(firmId, 0);
        if (spinnerItems.size() > 0) {
            for (int i = 0; i < spinnerItems.size(); i++) {
                spinnerLabels.add(spinnerItems.get(i).name);
                spinnerValues.add(spinnerItems.get(i).id);
            }
            ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>
                    (context, android.R.layout.simple_spinner_dropdown_item, spinnerLabels);
            spnBankAccount.setAdapter(spinnerAdapter);
            // Android reports the adapter's initial selection through this listener, which is how
            // accountId and subAccountId get set without the user touching the spinner.
            spnBankAccount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                    selectedIndex = pos;
                    accountId = spinnerItems.get(selectedIndex).id;
                    // accountId is the card's own id and is used as the card key when saving;
                    // subAccountId is the card's accountId and is only checked for being positive.
                    subAccountId = spinnerItems.get(selectedIndex).accountId;
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) { }
            });

            btnClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Disabling the button for 300 ms guards against double taps firing navigation
                    // twice.
                    utils.disableViewTemporarily(btnClose, 300);

                    HashMap<String, String> arguments = new HashMap<>();
                    // Hands a new map to UiHelper with bankId under "banid" and bankAccountId
                    // under "bahid", so the account detail page can reopen the same account.
                    UiHelper.appendAndPutValue(
                            UiHelper.appendAndPutInt(
                                    UiHelper.newBuilderWith(""), bankId, arguments, "banid", ""),
                            bankAccountId, arguments, "bahid");
                    navigate(TimePickerListener.this, "gitBankaHesapDetay", arguments);
                }
            });
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Blocks repeat taps for 300 ms. Validation then runs in order: amount
                    // present, amount positive, balance sufficient, ids set, records remaining.
                    utils.disableViewTemporarily(btnSave, 300);

                    String transactionAmount    = etAmount.getText().toString();
                    String amountDigit          = etAmountDigit.getText().toString();
                    String detail               = etDetail.getText().toString();
                    String startDate            = etStartDate.getText().toString();
                    String startTime            = etStartTime.getText().toString();
                    if (TextUtils.isEmpty(transactionAmount)) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                        etAmount.requestFocus();
                    } else {
                        // Combines the main amount field with the separate digit field. A result
                        // of zero or below, or one that is not a number, shows the same
                        // empty-or-invalid alert as an empty field.
                        double amount = utils.parseDecimal(transactionAmount, amountDigit);
                        if (amount > 0) {
                            // Proceeds when the balance is at least the amount. For example, a
                            // balance of 100 allows 100 but rejects 100.01 with the
                            // insufficient-balance alert. Only the first account row is checked.
                            if (!(balanceItems.get(0).balance < amount)) {
                                if (bankId > 0 && bankAccountId > 0 && accountId > 0 && subAccountId > 0) {
                                    // "al" gives code 316, and every other tur value, including
                                    // "ver", gives 315.
                                    int transactionCode = (TimePickerListener.this.transactionType.equals("al")) ? 316 : 315;

                                    String startDateTime    = utils.convertDateTimeFormatFull(UiHelper.concatThreeStrings(startDate, " ", startTime), AppConstants.dateFormat, "en");
                                    String todayDate        = utils.getDateByOffset(0, "en");
                                    // The BNK receipt number is drawn before the record check
                                    // below, so it is fetched even when saving is then refused for
                                    // lack of records.
                                    String documentCode     = new LicenseQuotaDao(tokenManager.context).getNextReceiptNo("BNK");
                                    SweetAlertDialog progressDialog = dialogHelper.showLoading("");
                                    progressDialog.show();
                                    // With no remaining records, the loading dialog is cancelled
                                    // and nothing is written.
                                    if (tokenManager.getRemainingRecords() <= 0) {
                                        progressDialog.cancel();
                                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                                    } else {
                                        // İşlem, kart hareketi ve bakiye güncellemesi tek bir veritabanı işlemi içinde kaydedilir
                                        Context dbContext = accountRepository.context;
                                        EvvanorDbHelper dbHelper = new EvvanorDbHelper(dbContext);
                                        int result = 0;
                                        // Repeats the id and value checks and also requires
                                        // non-empty codes and dates. If any fails, result stays 0
                                        // and the failure alert is shown without opening the
                                        // database.
                                        if (firmId > 0 && bankId > 0 && bankAccountId > 0 && accountId > 0 && transactionCode > 0 && amount > 0
                                                && !TextUtils.isEmpty(documentCode) && !TextUtils.isEmpty(todayDate)
                                                && !TextUtils.isEmpty(startDateTime) && !TextUtils.isEmpty(transactionType)) {
                                            TransactionDao transactionDao = new TransactionDao(dbContext);
                                            BankCardDao cardDao = new BankCardDao(dbContext);
                                            String cardDocumentCode = new LicenseQuotaDao(dbContext).getNextReceiptNo("BKK");
                                            StringBuilder builder = UiHelper.newBuilderWith("");
                                            Random random = new Random();
                                            long timeInMillis;
                                            try {
                                                // The current time in milliseconds becomes the group
                                                // key that ties the transaction, the card movement
                                                // and the recalculation together. A non-positive
                                                // clock value falls back to a random number from 0
                                                // to 10000, and an exception falls back to 0.
                                                timeInMillis = Calendar.getInstance().getTimeInMillis();
                                                if (timeInMillis <= 0L) {
                                                    timeInMillis = random.nextInt(10001);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                                timeInMillis = 0L;
                                            }
                                            String groupKey = builder.append(timeInMillis).toString();
                                            SQLiteDatabase database = null;
                                            try {
                                                database = dbHelper.getWritableDatabase();
                                                // Everything from here to setTransactionSuccessful
                                                // belongs to one SQLite transaction. Ending it
                                                // without that call rolls back every insert made so
                                                // far.
                                                database.beginTransaction();
                                                int transactionId = transactionDao.insertTransaction(database, firmId, 0, bankId, bankAccountId,
                                                        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                                                        groupKey, documentCode, 300, transactionCode, amount, 0, detail, todayDate, startDateTime);
                                                if (transactionId > 0) {
                                                    // Only "al" (502) and "ver" (503) produce a movement
                                                    // type. Any other tur leaves 0, which fails the
                                                    // check below and rolls the inserted transaction row
                                                    // back.
                                                    int movementType = 0;
                                                    if (transactionType.equals("al")) {
                                                        movementType = 502;
                                                    } else if (transactionType.equals("ver")) {
                                                        movementType = 503;
                                                    }
                                                    // The && chain short-circuits, so each later step
                                                    // runs only if the earlier ones succeeded. A failed
                                                    // card insert, a limit update affecting no rows, or
                                                    // a false recalculation all leave the transaction
                                                    // unmarked.
                                                    if (movementType > 0
                                                            && cardDao.insertCardTransaction(database, accountId, transactionId, groupKey, cardDocumentCode,
                                                                    500, movementType, todayDate, startDateTime, amount, detail) > 0
                                                            && cardDao.updateCardLimit(database, accountId) > 0
                                                            && new TransactionProcessor(database).recalculateByConnectionCode(groupKey)) {
                                                        // result becomes positive only when every step
                                                        // succeeded, and it drives both record consumption
                                                        // and which alert is shown.
                                                        result = transactionId;
                                                        database.setTransactionSuccessful();
                                                    }
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            } finally {
                                                // Runs even after an exception. database can still
                                                // be null here if getWritableDatabase threw.
                                                UiHelper.endTransactionAndClose(database, dbHelper);
                                            }
                                        }
                                        // Closes the loading dialog before the outcome alert is
                                        // shown.
                                        dialogHelper.dismiss();
                                        if (result > 0) {
                                            // One record is consumed only after a committed save.
                                            // Failed attempts cost nothing.
                                            tokenManager.useRecord();
                                            dialogHelper.createAlert(getString(R.string.uyrTebrikler),
                                                    getString(R.string.uyrKayitBasarili), "onay")
                                                    // Mesaj Evet / Hayır butonlarıyla onaylandıktan sonra yapılacak olay
                                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                        @Override
                                                        public void onClick(SweetAlertDialog sDialog) {
                                                            // The confirm button reopens this card-transaction
                                                            // page in add mode with the same tur, banid and
                                                            // bahid, ready for another entry.
                                                            HashMap<String, String> arguments = UiHelper.dismissAndCreateMap(sDialog, "islem", "ekle");
                                                            UiHelper.appendAndPutValue(
                                                                    UiHelper.appendAndPutInt(
                                                                            UiHelper.putAndCreateBuilder(arguments, "tur", transactionType, ""),
                                                                            bankId, arguments, "banid", ""),
                                                                    bankAccountId, arguments, "bahid");
                                                            navigate(TimePickerListener.this, "gitBankaHesapDetayIslemKart", arguments);
                                                        }
                                                    }).show();
                                        } else {
                                            // Shown when the guard failed, when any database step
                                            // failed, or when an exception was caught.
                                            dialogHelper.showAlert(getString(R.string.uyrUyari),
                                                    getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                                        }
                                    }
                                } else {
                                    // Shown when no card was selected, which leaves accountId or
                                    // subAccountId at 0, or when an id is non-positive.
                                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                                            getString(R.string.uyrBulunamadiTekrarDene, getString(R.string.txtBankaHesapBilgileri)),
                                            "uyari");
                                }
                            } else {
                                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrHesapBakiyesiYetersiz), "uyari");
                                etAmount.requestFocus();
                            }
                        } else {
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                            etAmount.requestFocus();
                        }
                    }
                }
            });
        } else {
            // No cards exist for this account's firmId, so the form cannot be used. Confirming
            // navigates with an empty key and null arguments.
            SweetAlertDialog sweet = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.uyrBulunamadiKayitEkle,
                            getString(R.string.txtBankaKarti), getString(R.string.txtBankaKarti)),
                    "uyari");
            sweet.show();

            // Mesaj Evet / Hayır butonlarıyla onaylandıktan sonra yapılacak olay
            sweet.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(TimePickerListener.this, "", null);
                }
            });
        }
    }
}
