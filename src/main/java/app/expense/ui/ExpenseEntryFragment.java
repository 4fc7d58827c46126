/*
 * Builds the screen for adding an expense transaction to an expense group and writes it to the
 * local SQLite database. onCreateView inflates the layout, hides the info, add and edit panels,
 * and hands off to setup. setup waits for the ready flag, loads the group named by the "gidid"
 * argument, makes sure the group's owner has a register, and then picks a panel from the "islem"
 * argument. showAdd wires the form: the type spinner stores the payment mode and loads bank or
 * card lists, and the save handler validates input, then inserts the transaction and its balance,
 * register or card rows inside one database transaction, with every screen change sent to the
 * hosting activity through navigate.
 */
package app.expense.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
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

import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.bank.dao.AccountBalanceDao;
import app.bank.dao.BankAccountDao;
import app.bank.dao.BankCardDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.evvanor.db.TokenManager;
import app.data.cashflow.CashflowRecord;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.note.NoteRecord;
import app.net.UiHelper;

/**
 * Keeps all form state in public fields shared by setup, the spinner listeners and the save
 * handler, so a value picked in one place (for example paymentMode or installmentCount) is read
 * later by another without being passed along.
 */
public class ExpenseEntryFragment extends Fragment {

    // Değişkenlerin tanımı
    public CommonUtils utils = new CommonUtils();
    public TokenManager tokenService;
    public AlertHelper alertHelper;
    public Context context;
    /**
     * Gate for setup: until it is true, setup only reschedules itself and no field below is
     * initialised.
     */
    public boolean ready = false;

    /**
     * Expense group id parsed from the "gidid" argument; setup stops with a warning when it is 0
     * or below, and every navigation from this screen sends it back.
     */
    public int groupId;
    /**
     * Taken from periodId of the first group record; it keys the register lookup, the bank account
     * and card queries and every inserted transaction.
     */
    public int ownerId;
    /**
     * Holds a register id, not a count: the value of findCashId or of insertCash. Bank and card
     * modes clear it to 0, cash mode looks it up again, and the cash save path needs it above 0.
     */
    public int cashCount;
    /**
     * Read by the save handler, which rejects 0 or below for whichever of these the chosen payment
     * mode needs.
     */
    public int bankId;
    public int accountId;
    public int cardId;
    /**
     * Type and subtype codes written with the transaction; the save handler sets them per payment
     * mode, 300/306 for bank and card and 100/107 for cash, and the write step requires both above
     * 0.
     */
    public int typeCode, subTypeCode;
    /**
     * installmentCount runs from 1 to 120, one more than the installment spinner's index.
     */
    public int installmentCount, extraCount;
    /**
     * Seed values for the date and time pickers, filled from calendar in showAdd; dateMonth is
     * zero-based as Calendar.MONTH is, so March is 2.
     */
    public int dateDay, dateMonth, dateYear;
    public int timeHour, timeMinute;
    /**
     * Index of the type spinner: 1 loads bank accounts, 2 loads bank cards, 0 uses the register.
     * The write step treats any value other than 1 and 2 as the register path.
     */
    public int paymentMode;

    /**
     * Passed unchanged to the balance and register updates; setup sets it to "ver".
     */
    public String kind;

    /**
     * memo of the first group record, used inside warning texts.
     */
    public String groupName;

    public Calendar calendar;
    /**
     * Pads to at least two digits, so 7 is formatted as "07".
     */
    public DecimalFormat numberFormat;

    /**
     * String arguments read by setup: "islem" picks the panel and "gidid" gives the group id; both
     * must be present before setup gets past the ready check.
     */
    public HashMap<String, String> arguments;

    /**
     * accounts collects bank records from both loaders and is only reset in setup, so it feeds the
     * bank spinners of both payment modes.
     */
    public ArrayList<NoteRecord> accounts;
    public ArrayList<BankAccount> banks;
    public ArrayList<BankCard> cards;
    /**
     * Filled in setup, which returns before any panel is shown when it is empty; the loaders read
     * its first element for warning texts.
     */
    public ArrayList<CashflowRecord> groups;

    /**
     * repository.context is the context handed to most of the DAOs created in this class.
     */
    public ExpenseDao repository;
    /**
     * Hosting activity, cast to ResultListener in onCreateView; navigate routes every screen
     * change through it.
     */
    public ResultListener navigator;

    /**
     * Three panels; showInfo and showAdd each leave exactly one of them visible.
     */
    public LinearLayout infoLayout, addLayout, editLayout;
    // ---------------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_giderler_islem_ekle, container, false);
        // The cast throws ClassCastException when the hosting activity does not implement
        // ResultListener; if getActivity() is null, navigator stays null and navigate swallows the
        // resulting exception.
        navigator = (ResultListener) getActivity();

        infoLayout = view.findViewById(R.id.lytFrgGiderlerIslemBilgi);
        addLayout = view.findViewById(R.id.lytFrgGiderlerIslemEkle);
        editLayout = view.findViewById(R.id.lytFrgGiderlerIslemDuzenle);
        // All panels stay hidden until setup chooses one, so when setup stops early only its
        // warning is seen.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // setup may defer itself, so the view is returned before the form is filled.
        setup(view);
        return view;
    }

    // Yönlendirme isteğini bağlı aktiviteye iletir
    public static void navigate(ExpenseEntryFragment fragment, String action, HashMap params) {
        try {
            // Any exception, such as one from a null navigator, is printed and dropped, so a
            // failed navigation leaves the user on this screen.
            fragment.navigator.onResult(action, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Tarih seçici iletişim kutusunu açar
    public static void showDatePicker(ExpenseEntryFragment fragment, EditText field) {
        // The picker opens at the stored dateYear, dateMonth and dateDay, so its start date comes
        // from the shared fields rather than from the field's text.
        DatePickerDialog dialog = new DatePickerDialog(fragment.context, new DateSetListener(fragment, field), fragment.dateYear, fragment.dateMonth, fragment.dateDay);
        UiHelper.setDatePickerButton(fragment.context, R.string.btnKapat, dialog, DatePickerDialog.BUTTON_NEGATIVE, dialog);
        UiHelper.setDatePickerButtonAndShow(fragment.context, R.string.txtEkle, dialog, DatePickerDialog.BUTTON_POSITIVE, dialog);
    }

    // Saat seçici iletişim kutusunu açar
    public static void showTimePicker(ExpenseEntryFragment fragment, EditText field) {
        // 24-hour picker seeded from timeHour and timeMinute.
        TimePickerDialog dialog = new TimePickerDialog(fragment.context, new TimeSetListener(fragment, field), fragment.timeHour, fragment.timeMinute, true);
        UiHelper.setTimePickerButton(fragment.context, R.string.btnKapat, dialog, TimePickerDialog.BUTTON_NEGATIVE, dialog);
        UiHelper.setTimePickerButtonAndShow(fragment.context, R.string.txtEkle, dialog, TimePickerDialog.BUTTON_POSITIVE, dialog);
    }

    // Giriş başlangıç kontrolleri ve ayarları
    public final void setup(View root) {
        // Polls every 200 ms until ready is set. There is no limit, so if ready never turns true
        // this loops for as long as this view is the fragment's view.
        if (!ready) {
            // The no-argument Handler is bound to the current thread's looper, so each retry runs
            // on the same thread as this call.
            Handler handler = new Handler();
            handler.postDelayed(() -> { if (getView() != root) return; setup(root); }, 200);
            return;
        }

        // Built only after the ready check because each takes the context field, which has to be
        // set by the time ready is true.
        repository = new ExpenseDao(context);
        tokenService = new TokenManager(context);
        alertHelper = new AlertHelper(context);

        // Every run resets the form state, so no value carries over from an earlier setup.
        ownerId = 0;
        groupId = 0;
        cashCount = 0;
        bankId = 0;
        accountId = 0;
        cardId = 0;
        typeCode = 0;
        subTypeCode = 0;

        // Single payment is the default, matching the installment spinner's first entry.
        installmentCount = 1;

        dateYear = 0;
        dateMonth = 0;
        dateDay = 0;

        timeHour = 0;
        timeMinute = 0;
        extraCount = 0;

        paymentMode = 0;

        kind = "ver";
        groupName = "";
        calendar = Calendar.getInstance();
        numberFormat = new DecimalFormat("00");

        accounts = new ArrayList<>();
        banks = new ArrayList<>();
        cards = new ArrayList<>();
        groups = new ArrayList<>();

        try {
            // A null "islem" makes the switch below throw NullPointerException, which the outer
            // catch prints, leaving every panel hidden.
            String operation = arguments.get("islem");

            // A missing "gidid" fails requireNonNull and a non-numeric one fails parseInt; both
            // are caught below, and no panel or warning is shown.
            groupId = Integer.parseInt(Objects.requireNonNull(arguments.get("gidid")));
            // Each failed check here and below shows the same warning, whose confirm closes this
            // screen through the "kapat" route, and returns before any panel is chosen.
            if (groupId <= 0 || TextUtils.isEmpty(groupId + "")) {
                SweetAlertDialog alert = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();
                alert.setConfirmClickListener(alertConfirmClick -> {
                    alertConfirmClick.dismissWithAnimation();
                    navigate(this, "kapat", null);
                });
                return;
            }

            // Only the first record of this result is used afterwards.
            groups = repository.findExpenses(groupId, 0);
            if (groups.size() <= 0) {
                SweetAlertDialog alert = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();
                alert.setConfirmClickListener(alertConfirmClick -> {
                    alertConfirmClick.dismissWithAnimation();
                    navigate(this, "kapat", null);
                });
                return;
            }

            ownerId = groups.get(0).periodId;
            groupName = groups.get(0).memo;
            if (ownerId <= 0) {
                SweetAlertDialog alert = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                alert.show();
                alert.setConfirmClickListener(alertConfirmClick -> {
                    alertConfirmClick.dismissWithAnimation();
                    navigate(this, "kapat", null);
                });
                return;
            }

            // Looks up the owner's register; 0 or below means none exists yet.
            cashCount = new CashDao(repository.context).findCashId(ownerId);
            if (cashCount <= 0) {
                // Creating a register costs one record token, so at least one must remain;
                // otherwise the token alert is shown and setup stops with no panel.
                if (tokenService.getRemainingRecords() <= 0) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                // A positive result is the new register id: one token is consumed and cashCount
                // takes that id. Otherwise the warning names the register with the group's
                // category and name, and its confirm closes the screen.
                int result = new CashDao(context).insertCash(ownerId, getString(R.string.txtKasa));
                if (result > 0) {
                    tokenService.useRecord(); cashCount = result;
                } else {
                    String name = getString(R.string.txtKasaAdi) + " [ " + groups.get(0).category + " (" + groupName + " ) ]";
                    SweetAlertDialog alert = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, name, name), "uyari");
                    alert.show();
                    alert.setConfirmClickListener(alertConfirmClick -> {
                        alertConfirmClick.dismissWithAnimation();
                        navigate(this, "kapat", null);
                    });
                }
            }

            // Only "ekle" builds the form; "duzenle" and "bilgi" just switch panels, and any other
            // value leaves all panels hidden.
            switch (operation) {
                case "ekle":
                    showAdd(root);
                    break;
                case "duzenle":
                    showEdit();
                    break;
                case "bilgi":
                    showInfo();
                    break;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void showInfo() {
        infoLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    public final void showEdit() {}

    // Yeni işlem ekleme ekranının hazırlanması
    public final void showAdd(View root) {
        // Runs once per setup; the listeners set below close over these local views and write to
        // the shared fields.
        infoLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // Layout elemanlarının tanımlanması
        LinearLayout detailsLayout = root.findViewById(R.id.lytFrgGiderlerIslemEkleDetaylar);
        LinearLayout detailsToggle = root.findViewById(R.id.lytFrgGiderlerIslemEkleDetayGG);
        LinearLayout bankAccountLayout = root.findViewById(R.id.lytFrgGiderlerIslemEkleBankaHesap);
        LinearLayout bankCardLayout = root.findViewById(R.id.lytFrgGiderlerIslemEkleBankaKart);
        ImageView showDetailsIcon = root.findViewById(R.id.ivFrgGiderlerIslemEkleDetayGoster);
        ImageView hideDetailsIcon = root.findViewById(R.id.ivFrgGiderlerIslemEkleDetayGizle);
        EditText amountField = root.findViewById(R.id.etFrgGiderlerIslemEkleTutar);
        EditText decimalField = root.findViewById(R.id.etFrgGiderlerIslemEkleTutarHane);
        EditText dateField = root.findViewById(R.id.etFrgGiderlerIslemEkleBaslaTarih);
        EditText timeField = root.findViewById(R.id.etFrgGiderlerIslemEkleBaslaSaat);
        TextInputEditText descriptionField = root.findViewById(R.id.etFrgGiderlerIslemEkleAciklama);
        TextView decimalSeparatorView = root.findViewById(R.id.tvFrgGiderlerIslemEkleHaneAyrac);
        TextView detailsLabel = root.findViewById(R.id.tvFrgGiderlerIslemEkleDetayGG);
        Spinner typeSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleTur);
        Spinner bankSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleBanka);
        Spinner accountSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleBankaHesap);
        Spinner cardBankSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleBanka2);
        Spinner cardSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleBankaKart);
        Spinner installmentSpinner = root.findViewById(R.id.spnFrgGiderlerIslemEkleBankaKartTaksit);
        Button closeButton = root.findViewById(R.id.btnFrgGiderlerIslemEkleKapat);
        Button saveButton = root.findViewById(R.id.btnFrgGiderlerIslemEkleKaydet);

        // Both bank sections start hidden to match the register entry selected below.
        bankAccountLayout.setVisibility(View.GONE);
        bankCardLayout.setVisibility(View.GONE);

        // Seeds the pickers with the date and time held in calendar.
        dateYear = calendar.get(Calendar.YEAR);
        dateMonth = calendar.get(Calendar.MONTH);
        dateDay = calendar.get(Calendar.DAY_OF_MONTH);
        timeHour = calendar.get(Calendar.HOUR_OF_DAY);
        timeMinute = calendar.get(Calendar.MINUTE);
        decimalSeparatorView.setText(AppConstants.decimalSeparator);

        // Ödeme tipleri için spinner ayarı
        String[] paymentMethods = { getString(R.string.txtNakit), getString(R.string.txtBankaHesabi), getString(R.string.txtBankaKarti) };
        // Entry order defines paymentMode: index 0, 1 and 2 as read by the listener and the save
        // handler.
        ArrayAdapter<String> paymentAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, paymentMethods);
        typeSpinner.setAdapter(paymentAdapter);
        typeSpinner.setSelection(0);

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long position) {
                // The mode is stored before any loading, so save reads the latest choice even when
                // loading ends in a warning.
                paymentMode = index;

                // The account section shows for 1; for 2 the listener returns early to keep the
                // card section visible; every other index falls through and hides the card
                // section.
                if (index == 1) {
                    // Banka hesabı seçilirse
                    loadBankAccounts(bankSpinner, accountSpinner);
                    bankAccountLayout.setVisibility(View.VISIBLE);
                }
                else if (index == 2) {
                    // Banka kartı seçilirse
                    loadBankCards(cardBankSpinner, cardSpinner);
                    bankAccountLayout.setVisibility(View.GONE);
                    bankCardLayout.setVisibility(View.VISIBLE);
                    return;
                }
                else {
                    bankAccountLayout.setVisibility(View.GONE);
                }

                bankCardLayout.setVisibility(View.GONE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                paymentMode = 0;
            }
        });

        // Taksitler için spinner ayarı
        ArrayList<String> installmentOptions = new ArrayList<>();

        // Builds 120 labels: index 0 is the single-payment text and index i-1 holds the text for i
        // installments, e.g. index 5 for 6.
        for (int i = 1; i < 121; i++) {
            if (i == 1) {
                installmentOptions.add(getString(R.string.txtTekCekim));
            } else {
                installmentOptions.add(getString(R.string.txtTaksitSecenek, UiHelper.concatStringInt("", i)));
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, installmentOptions);
        installmentSpinner.setAdapter(adapter);
        installmentSpinner.setSelection(0);

        installmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int index, long position) {
                // Converts the zero-based index to a count; onNothingSelected falls back to a
                // single payment.
                installmentCount = index + 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                installmentCount = 1;
            }
        });

        // Varsayılan tarih seçici için kod
        UiHelper.setEditTextFocusable(utils, 0, AppConstants.dateFormat, dateField, false);
        // With no key listener and no cursor, the text can only change through the picker opened
        // by a click.
        dateField.setCursorVisible(false);
        dateField.setKeyListener(null);
        dateField.setOnClickListener(v -> showDatePicker(this, dateField));

        // Varsayılan saat seçici
        timeField.setText(utils.getTimeOffset(0));
        // The time field is locked the same way; its first text comes from getTimeOffset(0).
        timeField.setFocusable(false);
        timeField.setCursorVisible(false);
        timeField.setKeyListener(null);
        timeField.setOnClickListener(v -> showTimePicker(this, timeField));

        // Ekstra alanlar için tuş ayarı
        detailsToggle.setOnClickListener(view -> {
            // The details panel's visibility is the toggle's only state; each click flips it and
            // swaps the icons and the label text.
            if (detailsLayout.getVisibility() == View.VISIBLE) {
                detailsLayout.setVisibility(View.GONE);
                hideDetailsIcon.setVisibility(View.GONE);
                showDetailsIcon.setVisibility(View.VISIBLE);

                detailsLabel.setText(context.getResources().getString(R.string.txtDetaylariGoster));
            } else {
                detailsLayout.setVisibility(View.VISIBLE);
                hideDetailsIcon.setVisibility(View.VISIBLE);
                showDetailsIcon.setVisibility(View.GONE);

                detailsLabel.setText(context.getResources().getString(R.string.txtDetaylariGizle));
            }
        });

        // Kapat butonunun ayarları
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps the button disabled for 300 ms so quick repeated taps do not fire twice.
                utils.disableViewTemporarily(closeButton, 300);

                // Goes to the "genel" route with islem "bilgi" and the current group id instead of
                // closing.
                HashMap<String, String> params = new HashMap<>();
                params.put("islem", "bilgi");
                UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), groupId, params, "gidid");
                navigate(ExpenseEntryFragment.this, "genel", params);
            }
        });

        // Kaydet butonunun ayarları
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.disableViewTemporarily(saveButton, 300);

                // All inputs are read as text at tap time.
                String amountStr = amountField.getText().toString();
                String decimalStr = decimalField.getText().toString();
                String descStr = descriptionField.getText().toString();
                String dateStr = dateField.getText().toString();
                String timeStr = timeField.getText().toString();

                double amount;
                // Empty and non-positive amounts give the same warning; !(amount > 0) also rejects
                // NaN, because every comparison with NaN is false.
                if (TextUtils.isEmpty(amountStr)) {
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                    amountField.requestFocus();
                    return;
                } else {
                    amount = utils.parseDecimal(amountStr, decimalStr);
                    if (!(amount > 0)) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtTutar)), "uyari");
                        amountField.requestFocus();
                        return;
                    }
                }

                // dateTime is the date and time the user picked, joined by a space before
                // conversion; recordDate is today from getDateByOffset(0), so a back-dated expense
                // keeps both.
                String dateTime = utils.convertDateTimeFormatFull(UiHelper.concatThreeStrings(dateStr, " ", timeStr), AppConstants.dateFormat, "en");
                String recordDate = utils.getDateByOffset(0, "en");
                // Each branch below sets it, and the write step refuses an empty receipt number.
                String receiptNo = "";

                // Ödeme için gerekli alanların durumuna göre ayar yapılması
                if (paymentMode == 1) {
                    // Bank-account mode clears the register and card ids so only the bank and
                    // account ids go into the record.
                    cashCount = 0;
                    cardId = 0;
                    typeCode = 300;
                    subTypeCode = 306;

                    receiptNo = new LicenseQuotaDao(tokenService.context).getNextReceiptNo("BNK");
                    // A failed check focuses the matching spinner and opens its dropdown through
                    // performClick, then returns with nothing written.
                    if (bankId <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi)), "uyari");
                        bankSpinner.requestFocus();
                        bankSpinner.performClick();
                        return;
                    }
                    if (accountId <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapAdi)), "uyari");
                        accountSpinner.requestFocus();
                        accountSpinner.performClick();
                        return;
                    }
                }
                else if (paymentMode == 2) {
                    // Card mode keeps bankId, accountId and cardId and requires all three above 0.
                    cashCount = 0;
                    typeCode = 300;
                    subTypeCode = 306;

                    receiptNo = new LicenseQuotaDao(tokenService.context).getNextReceiptNo("BNK");
                    if (bankId <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi)), "uyari");
                        cardBankSpinner.requestFocus();
                        cardBankSpinner.performClick();
                        return;
                    }
                    if (accountId <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartAdi)), "uyari");
                        cardSpinner.requestFocus();
                        cardSpinner.performClick();
                        return;
                    }
                    if (cardId <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartAdi)), "uyari");
                        cardSpinner.requestFocus();
                        cardSpinner.performClick();
                        return;
                    }
                    // The installment text is put before the description; for 3 installments it
                    // reads "[ " + the text of getResourceString(context, 504) + " ( " + the
                    // 3-installment label + " ) ] " followed by the user's text.
                    if (installmentCount > 1) {
                        // Taksitli ödeme için açıklamayı ekleme
                        descStr = "[ " + utils.getResourceString(context, 504) + " ( " + getString(R.string.txtTaksitSecenek, "" + installmentCount) + " ) ] " + descStr;
                    } else {
                        // Taksitsiz ödeme için açıklamayı ekleme
                        descStr = "[ " + utils.getResourceString(context, 502) + " ] " + descStr;
                    }
                }
                else {
                    // In cash mode all bank fields are cleared so only the register id goes into
                    // the record. The register id is looked up again, since an earlier bank or
                    // card attempt may have cleared it.
                    bankId = 0;
                    accountId = 0;
                    cardId = 0;
                    cashCount = new CashDao(repository.context).findCashId(ownerId);
                    typeCode = 100;
                    subTypeCode = 107;

                    receiptNo = new LicenseQuotaDao(tokenService.context).getNextReceiptNo("KSM");
                    // Without a register the type spinner is focused and opened, and nothing is
                    // written.
                    if (cashCount <= 0) {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKasaAdi)), "uyari");
                        typeSpinner.requestFocus();
                        typeSpinner.performClick();
                        return;
                    }
                }

                // İşlem kaydını oluşturma
                SweetAlertDialog loadingAlert = alertHelper.showLoading("");
                // The loading dialog shows before the token check, and that check cancels it
                // before warning.
                loadingAlert.show();

                // Jeton kontrolü
                if (tokenService.getRemainingRecords() <= 0) {
                    loadingAlert.cancel();
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                // İşlem işlemleri yapma
                Context daoContext = repository.context;
                // One helper gives the write connection used by every DAO call below, so all
                // inserts share one transaction.
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(daoContext);
                // Stays 0 unless a transaction row was inserted and every follow-up write
                // succeeded; the outcome below reads only this value.
                int transactionId = 0;
                // Any failed precondition skips the write entirely, leaving transactionId at 0 and
                // giving the failure alert.
                if (ownerId > 0 && groupId > 0 && typeCode > 0 && subTypeCode > 0 && amount > 0.0 && installmentCount > 0
                        && !TextUtils.isEmpty(receiptNo) && !TextUtils.isEmpty(recordDate) && !TextUtils.isEmpty(dateTime) && !TextUtils.isEmpty(kind)) {
                    TransactionDao transactionDao = new TransactionDao(daoContext);
                    CashDao cashDao = new CashDao(daoContext);
                    AccountBalanceDao balanceDao = new AccountBalanceDao(daoContext);
                    BankCardDao cardDao = new BankCardDao(daoContext);
                    LicenseQuotaDao quotaDao = new LicenseQuotaDao(daoContext);

                    SQLiteDatabase database = null;
                    boolean saved = false;
                    try {
                        database = dbHelper.getWritableDatabase();
                        // Everything up to setTransactionSuccessful is one unit; without that
                        // mark, ending the transaction rolls all rows back, so a failed balance or
                        // card write also removes the inserted transaction row.
                        database.beginTransaction();

                        if (paymentMode == 1) {
                            // Bank-account write: the transaction carries bankId and accountId,
                            // then the account balance is adjusted by amount with kind, and both
                            // must report success.
                            transactionId = transactionDao.insertTransaction(database, ownerId, 0, bankId, accountId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, groupId, 0, 0, "", receiptNo, typeCode, subTypeCode, amount, 0, descStr, recordDate, dateTime);
                            saved = transactionId > 0 && balanceDao.updateBalance(database, accountId, amount, kind) > 0;
                        } else if (paymentMode != 2) {
                            transactionId = transactionDao.insertTransaction(database, ownerId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, cashCount, 0, groupId, 0, 0, "", receiptNo, typeCode, subTypeCode, amount, 0, descStr, recordDate, dateTime);
                            saved = transactionId > 0 && cashDao.adjustCashBalance(database, cashCount, amount, kind) > 0;
                        } else {
                            // Card write: the transaction carries bankId and cardId, then one or
                            // more card movement rows reference transactionId.
                            transactionId = transactionDao.insertTransaction(database, ownerId, 0, bankId, 0, cardId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, groupId, 0, 0, "", receiptNo, typeCode, subTypeCode, amount, 0, descStr, recordDate, dateTime);
                            if (transactionId > 0) {
                                CommonUtils dateUtils = new CommonUtils();
                                // firstDueDate is the picked date converted; groupNumber, a
                                // timestamp, links the installment rows of one purchase.
                                String firstDueDate = dateUtils.convertDateFormat(dateTime, "en", "en");
                                String groupNumber = "" + dateUtils.getTimestamp();
                                int movementResult;
                                // A single payment makes one movement for the full amount with a
                                // code from nextReceiptCode; an empty code counts as failure.
                                if (installmentCount <= 1) {
                                    String cardReceiptNo = quotaDao.nextReceiptCode(database, "BKK");
                                    if (!TextUtils.isEmpty(cardReceiptNo)) {
                                        movementResult = cardDao.insertCardTransaction(database, cardId, transactionId, "", cardReceiptNo, 500, 502, firstDueDate, dateTime, amount, descStr);
                                    } else {
                                        movementResult = 0;
                                    }
                                } else {
                                    // Tutar taksitlere eşit bölünür, her taksit ayrı kart hareketi olarak kaydedilir
                                    double installmentAmount = amount / installmentCount;
                                    int savedInstallments = 0;
                                    for (int i = 1; i <= installmentCount; i++) {
                                        // Each due date is shifted from firstDueDate by
                                        // savedInstallments, the count saved so far; when every
                                        // save succeeds, installment i is shifted by i-1.
                                        String dueDate = dateUtils.getDateRange(0, savedInstallments, 0, firstDueDate, "en");
                                        String cardReceiptNo = quotaDao.nextReceiptCode(database, "BKK");
                                        if (!TextUtils.isEmpty(cardReceiptNo)) {
                                            // Each row's note puts the label for installment i
                                            // before the description.
                                            String note = "[ " + daoContext.getResources().getString(R.string.txtTaksitSecenekAdi, "" + i) + " ] " + descStr;
                                            if (cardDao.insertCardTransaction(database, cardId, transactionId, groupNumber, cardReceiptNo, 500, 504, dueDate, dateTime, installmentAmount, note) > 0) {
                                                savedInstallments++;
                                            }
                                        }
                                    }
                                    // All or nothing: 4 of 4 saved gives 1, while 3 of 4 gives 0
                                    // and the whole transaction is not marked successful.
                                    movementResult = savedInstallments == installmentCount ? 1 : 0;
                                }
                                // The card limit update runs inside the same transaction and must
                                // report success too.
                                saved = movementResult > 0 && cardDao.updateCardLimit(database, cardId) > 0;
                            }
                        }

                        if (saved) {
                            database.setTransactionSuccessful();
                        } else {
                            // Reset so the outcome below reports failure even though a row id was
                            // issued before the rollback.
                            transactionId = 0;
                        }
                    } catch (Exception e) {
                        // Başarılı olarak işaretlendikten sonraki hata kayıt numarasını sıfırlamaz
                        if (!saved) {
                            transactionId = 0;
                        }
                        e.printStackTrace();
                    } finally {
                        // Runs on every path, including a thrown exception, so the transaction is
                        // ended whether or not it was marked successful.
                        UiHelper.endTransactionAndClose(database, dbHelper);
                    }
                }

                // Yükleme iletişim kutusunu kapatma
                alertHelper.dismiss();

                // Başarılı ya da başarısız gelen duruma göre yapılacaklar
                if (transactionId > 0) {
                    // İşlem başarılı
                    tokenService.useRecord();
                    // On success one token is consumed, and the confirm opens a fresh add form for
                    // the same group through the "islemEkle" route with kind "ver".
                    SweetAlertDialog alert = alertHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay");
                    alert.setConfirmClickListener(alertConfirmClick -> {
                        alertConfirmClick.dismissWithAnimation();

                        HashMap<String, String> params = new HashMap<>();
                        params.put("islem", "ekle");
                        params.put("tur", "ver");
                        UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), groupId, params, "gidid");
                        navigate(ExpenseEntryFragment.this, "islemEkle", params);
                    });
                    alert.show();
                } else {
                    // Covers failed preconditions, failed writes and caught exceptions alike.
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }
            }
        });
    }

    // ---------------------------------------------------------------------------------------------

    public final void loadBankAccounts(Spinner bankSpinner, Spinner accountSpinner) {
        // Accounts are fetched for ownerId; an empty result shows a warning whose confirm goes to
        // AddEntryClickListener, and the spinners are left as they were.
        banks = new BankAccountDao(repository.context).getAccountsByCurrency(ownerId);
        if (banks.size() <= 0) {
            String itemName = getString(R.string.txtBankaHesabi) + " [ " + groups.get(0).category + " (" + groupName + " ) ]";
            SweetAlertDialog dialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, itemName, itemName), "uyari");
            dialog.show();
            dialog.setConfirmClickListener(new AddEntryClickListener(this));
            return;
        }

        // For each bank id, its bank records are fetched only when no record already in accounts
        // has that noteId, so ids that match an existing noteId are not fetched again on a later
        // call.
        for (int i = 0; i < banks.size(); i++) {
            int id = banks.get(i).bankId;
            boolean found = false;

            // The inner loop does not stop at the first match; one match is enough to set found.
            for (int j = 0; j < accounts.size(); j++) {
                if (accounts.get(j).noteId == id) {
                    found = true;
                }
            }

            if (!found) {
                ArrayList<NoteRecord> list = new ArrayList<>();

                list = new BankAccountDao(repository.context).getBanks(id);
                if (list.size() > 0) {
                    accounts.addAll(list);
                }
            }
        }

        // Spinner items are the titles of every record in accounts, including records added by
        // loadBankCards.
        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            bankList.add(accounts.get(i).title);
        }

        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankList);

        bankSpinner.setAdapter(bankAdapter);
        bankSpinner.setSelection(0);

        // CategorySpinnerListener receives the account spinner and handles the bank selection.
        bankSpinner.setOnItemSelectedListener(new CategorySpinnerListener(this, accountSpinner));
    }

    public final void loadBankCards(Spinner cardBankSpinner, Spinner cardSpinner) {
        // Same flow as loadBankAccounts but driven by the owner's cards, and its bank list also
        // comes from the shared accounts list.
        cards = new BankCardDao(repository.context).getCards(ownerId, 0);
        if (cards.size() <= 0) {
            String name = getString(R.string.txtBankaKarti) + " [ " + groups.get(0).category + " (" + groupName + " ) ]";
            SweetAlertDialog dialog = alertHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, name, name), "uyari");
            dialog.show();
            // An empty card list shows the warning, and its confirm goes to
            // AddEntryDialogListener.
            dialog.setConfirmClickListener(new AddEntryDialogListener(this));
            return;
        }

        for (int i = 0; i < cards.size(); i++) {
            int id = cards.get(i).bankId;
            boolean found = false;

            for (int j = 0; j < accounts.size(); j++) {
                if (accounts.get(j).noteId == id) {
                    found = true;
                }
            }

            if (!found) {
                ArrayList<NoteRecord> list = new ArrayList<>();

                list = new BankAccountDao(repository.context).getBanks(id);
                if (list.size() > 0) {
                    accounts.addAll(list);
                }
            }
        }

        ArrayList<String> bankList = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            bankList.add(accounts.get(i).title);
        }

        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankList);

        cardBankSpinner.setAdapter(bankAdapter);
        cardBankSpinner.setSelection(0);

        // SubcategorySpinnerListener receives the card spinner and handles the bank selection.
        cardBankSpinner.setOnItemSelectedListener(new SubcategorySpinnerListener(this, cardSpinner));
    }

}
