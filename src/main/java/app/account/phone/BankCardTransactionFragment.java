/*
 * Records a bank-card purchase or payment for one customer, which may be split into installments.
 * onCreateView hides the three form layouts and calls loadData. loadData waits until initialized
 * is true, reads the islem, crid and tur arguments, checks that the customer has accounts, bank
 * accounts and cards, and then shows the view, add or edit layout. In the add form, the bank
 * spinner fills the card spinner, and the installment spinner sets installmentCount and the
 * transaction code. The save button validates the input, checks the record tokens, and writes the
 * main transaction, its card rows, the card limit and the customer balance in one SQLite
 * transaction, spending a token only when that commits.
 */
package app.account.phone;

import android.content.Context;
import android.database.Cursor;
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

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

import app.account.dao.AccountDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.bank.dao.BankAccountDao;
import app.bank.dao.BankCardDao;
import app.currency.CommonUtils;
import app.data.bill.Account;
import app.data.dao.LicenseQuotaDao;
import app.data.dao.TransactionDao;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.note.NoteRecord;
import app.db.contact.RecordInserter;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.util.codes.AppConstants;

/**
 * The public fields hold the state shared by loadData, the spinner listeners and the save handler;
 * loadData resets most of them before a form is shown.
 */
public class BankCardTransactionFragment extends androidx.fragment.app.Fragment {

    /**
     * Every DAO, adapter and resource lookup below uses this context, yet this class only reads
     * it, so it must be set before loadData gets past its initialized check.
     */
    public Context context;
    /**
     * The host activity is cast to this type in onCreateView, and a host that does not implement
     * ResultListener makes that cast throw ClassCastException.
     */
    public ResultListener navigator;
    public AlertHelper dialogHelper;
    /**
     * Save refuses to write when getRemainingRecords returns zero or less, and calls useRecord
     * once, only after a committed save.
     */
    public TokenManager tokenManager;
    /**
     * Each DAO created in this class receives the context of this object, not the context field.
     */
    public RecordInserter bankDataStore;
    public CommonUtils utils = new CommonUtils();

    public LinearLayout viewLayout, addLayout, editLayout;

    /**
     * loadData reads three keys, all as strings: islem picks the form, crid the customer, and tur
     * the direction of an add.
     */
    public HashMap<String, String> arguments;
    /**
     * customerId comes from crid; bankId is the first account's currencyId and is written as the
     * bank id of the main transaction row.
     */
    public int customerId, bankId;
    /**
     * Save requires selectedBankPosition, selectedAccountPosition and selectedCardId all to be
     * above zero; loadData resets each of them to 0.
     */
    public int selectedBankPosition;
    public int selectedAccountPosition;
    public int selectedCardId;
    /**
     * Whenever a code is chosen the group is 500; the code is 505 or 502 for a single payment and
     * 506 or 504 for installments, depending on whether transactionType is al.
     */
    public int transactionGroup, transactionCode;
    /**
     * Ranges from 1 to 120 and equals the installment spinner position plus one.
     */
    public int installmentCount;
    /**
     * A valid add needs transactionType to be al or ver; any other tur value, empty or not, stops
     * loadData with an alert.
     */
    public String transactionType, bankName;
    public Calendar calendar;
    /**
     * accountList holds the customer's accounts, cardList the bank accounts matching bankId,
     * bankList one record per distinct bank of those accounts, and cardAccountList the cards
     * listed for the bank chosen in the spinner.
     */
    public ArrayList<Account> accountList;
    public ArrayList<NoteRecord> bankList;
    public ArrayList<BankAccount> cardList;
    public ArrayList<BankCard> cardAccountList;
    /**
     * Holds 120 labels: index 0 is the single-payment label and index i-1 is the label for i
     * installments.
     */
    public ArrayList<String> installmentOptions;
    /**
     * While this stays false, loadData keeps rescheduling itself instead of loading.
     */
    public boolean initialized = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_hesap_islem_banka_kart,
                container, false);
        navigator = (ResultListener) getActivity();
        viewLayout = rootView.findViewById(R.id.lytFrgHspIslemBnkKartBilgi);
        addLayout = rootView.findViewById(R.id.lytFrgHspIslemBnkKartEkle);
        editLayout = rootView.findViewById(R.id.lytFrgHspIslemBnkKartDuzenle);
        // All three layouts stay hidden until loadData reaches a valid islem value, so a failed
        // load leaves only its alert visible.
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        // loadData may return at once and retry on a 200 ms timer, so the form can appear after
        // onCreateView has already returned.
        loadData(rootView);
        return rootView;
    }

    /**
     * Shows only the view layout; no data is bound to it here.
     */
    public final void showViewForm() {
        viewLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
    }

    /**
     * rootView must be the inflated fragment layout, because every control is looked up in it.
     * bankList, cardList, installmentOptions, calendar and context must already be filled by
     * loadData before this binds the add form and installs its listeners.
     */
    public final void showAddForm(View rootView) {
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        LinearLayout detailsLayout = rootView.findViewById(R.id.lytFrgHspIslemBnkKartEkleDetaylar);
        LinearLayout toggleDetailsBtn = rootView.findViewById(R.id.lytFrgHspIslemBnkKartEkleDetayGG);
        ImageView icShowDetails = rootView.findViewById(R.id.ivFrgHspIslemBnkKartEkleDetayGoster);
        ImageView icHideDetails = rootView.findViewById(R.id.ivFrgHspIslemBnkKartEkleDetayGizle);
        EditText txtAmount = rootView.findViewById(R.id.etFrgHspIslemBnkKartEkleTutar);
        EditText txtAmountDigits = rootView.findViewById(R.id.etFrgHspIslemBnkKartEkleTutarHane);
        EditText txtStartDate = rootView.findViewById(R.id.etFrgHspIslemBnkKartEkleBaslaTarih);
        EditText txtStartTime = rootView.findViewById(R.id.etFrgHspIslemBnkKartEkleBaslaSaat);
        TextInputEditText txtDescription = rootView.findViewById(R.id.etFrgHspIslemBnkKartEkleAciklama);
        TextView lblAmountDigits = rootView.findViewById(R.id.tvFrgHspIslemBnkKartEkleHaneAyrac);
        TextView lblShowDetails = rootView.findViewById(R.id.tvFrgHspIslemBnkKartEkleDetayGG);
        Spinner spnBankName = rootView.findViewById(R.id.spnFrgHspIslemBnkKartEkleBankaAdi);
        Spinner spnCardName = rootView.findViewById(R.id.spnFrgHspIslemBnkKartEkleBankaKartAdi);
        Spinner spnInstallment = rootView.findViewById(R.id.spnFrgHspIslemBnkKartEkleTaksit);
        Button btnClose = rootView.findViewById(R.id.btnFrgHspIslemBnkKartEkleKapat);
        Button btnSave = rootView.findViewById(R.id.btnFrgHspIslemBnkKartEkleKaydet);

        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);


        final int mHour = calendar.get(Calendar.HOUR_OF_DAY);
        final int mMinute = calendar.get(Calendar.MINUTE);

        // The amount is typed as a whole part and a fractional part in two fields, and this label
        // between them shows the app's decimal separator.
        lblAmountDigits.setText(AppConstants.decimalSeparator);
        ArrayAdapter<String> installmentAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, installmentOptions);
        spnInstallment.setAdapter(installmentAdapter);
        // Position 0 is the single payment, which matches loadData's defaults of installmentCount
        // 1 and the single-payment code.
        spnInstallment.setSelection(0);
        spnInstallment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Example: position 2 gives installmentCount 3 and, for type al, code 506.
                // Position 0 gives 1 and code 505 for al, or 502 for any other type.
                installmentCount = position + 1;
                if (position > 0) {
                    if (transactionType.equals("al")) {
                        transactionGroup = 500;
                        transactionCode = 506;
                    } else {
                        transactionGroup = 500;
                        transactionCode = 504;
                    }
                } else {
                    if (transactionType.equals("al")) {
                        transactionGroup = 500;
                        transactionCode = 505;
                    } else {
                        transactionGroup = 500;
                        transactionCode = 502;
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With nothing selected, the count falls back to one installment but the
                // transaction codes keep their last values.
                installmentCount = 1;
            }
        });
        // Bank names are listed in bankList order, so a spinner position indexes bankList
        // directly.
        ArrayList<String> bankListNames = new ArrayList<>();
        for (int i = 0; i < bankList.size(); i++) {
            String bankName = bankList.get(i).title;
            bankListNames.add(bankName);
        }
        ArrayAdapter<String> bankAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankListNames);
        spnBankName.setAdapter(bankAdapter);
        spnBankName.setSelection(0);
        spnBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // This local bankId shadows the field, so choosing a bank does not change the bank
                // id written by save.
                int bankId = bankList.get(position).noteId;
                ArrayList<Integer> myArrayListFirst = new ArrayList<>();
                // Collects the ids of the bank accounts in cardList that belong to the chosen
                // bank.
                for (int i = 0; i < cardList.size(); i++) {
                    if (cardList.get(i).bankId == bankId)  {
                        myArrayListFirst.add(cardList.get(i).id);
                    }
                }
                // The cards of all the bank's accounts fill the card spinner below.
                cardAccountList = new ArrayList<>();
                for (int i = 0; i < myArrayListFirst.size(); i++) {
                    int cardId = myArrayListFirst.get(i);
                    // Cards are fetched with one query per matching bank account and appended in
                    // account order.
                    cardAccountList.addAll(new BankCardDao(bankDataStore.context).getCardsByAccount(cardId));
                }
                ArrayList<String> bankAccountList = new ArrayList<>();
                ArrayList<Integer> myArrayListMain = new ArrayList<>();
                // Card names are added in cardAccountList order, so a card spinner position also
                // indexes cardAccountList.
                for (int i = 0; i < cardAccountList.size(); i++) {
                    int cardId = cardAccountList.get(i).id;
                    myArrayListMain.add(cardId);
                    String cardName = cardAccountList.get(i).name;
                    bankAccountList.add(cardName);
                }
                ArrayAdapter<String> bankAccountOptions = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankAccountList);
                spnCardName.setAdapter(bankAccountOptions);
                spnCardName.setSelection(0);
                // Each bank change replaces the card adapter, selects position 0 and attaches a
                // new SpinnerSelectListener.
                spnCardName.setOnItemSelectedListener(new SpinnerSelectListener(BankCardTransactionFragment.this));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
                // With the bank position cleared, the next save stops at the bank-name check.
                selectedBankPosition = 0;
            }
        });
        // The date field starts at today's date in the app format. Focus, cursor and key input are
        // all disabled, so the picker is the only way to change it.
        txtStartDate.setText(utils.getDateByOffset(0, AppConstants.dateFormat));
        txtStartDate.setFocusable(false);
        txtStartDate.setCursorVisible(false);
        txtStartDate.setKeyListener(null);
        txtStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The shown text is split back into numbers, and items 2, 1 and 0 are passed in
                // that order, with item 1 lowered by one to a zero-based month index. An empty
                // list opens no picker.
                ArrayList<Integer> dateItems = (ArrayList) utils.splitDate(txtStartDate.getText().toString(), AppConstants.dateFormat);
                if (dateItems.size() > 0) {
                    utils.showDatePicker(context, txtStartDate, dateItems.get(2), dateItems.get(1) - 1, dateItems.get(0));
                }
            }
        });
        // The time field works the same way: it starts at the current time and reopens the picker
        // at the shown hour and minute.
        txtStartTime.setText(utils.getTimeOffset(0));
        txtStartTime.setFocusable(false);
        txtStartTime.setCursorVisible(false);
        txtStartTime.setKeyListener(null);
        txtStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Integer> strTimeList = (ArrayList) utils.splitTime(txtStartTime.getText().toString());
                if (strTimeList.size() > 0) {
                    utils.showTimePicker(context, txtStartTime, strTimeList.get(0), strTimeList.get(1));
                }
            }
        });
        // Toggles the details section and swaps the show and hide icons and the label text, so
        // they always match its visibility.
        toggleDetailsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (detailsLayout.getVisibility() == View.VISIBLE) {
                    detailsLayout.setVisibility(View.GONE);
                    icHideDetails.setVisibility(View.GONE);
                    icShowDetails.setVisibility(View.VISIBLE);
                    lblShowDetails.setText(context.getResources().getString(R.string.txtDetaylariGoster));
                } else {
                    detailsLayout.setVisibility(View.VISIBLE);
                    icHideDetails.setVisibility(View.VISIBLE);
                    icShowDetails.setVisibility(View.GONE);
                    lblShowDetails.setText(context.getResources().getString(R.string.txtDetaylariGizle));
                }
            }
        });
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                utils.disableViewTemporarily(btnClose, 300);
                HashMap<String, String> dataArguments = new HashMap<>();
                dataArguments.put("crid", "" + customerId);
                // Closing returns to the customer's detail menu, passing crid as a string.
                navigateTo("gitSayfaHspDtyMenu", dataArguments);
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in this order and stop at the first failure: empty amount, bank
                // or account not chosen, no card chosen, then a parsed amount not above zero.
                utils.disableViewTemporarily(btnSave, 300);

                String strAmount = txtAmount.getText().toString();
                String strAmountDigit = txtAmountDigits.getText().toString();
                String strDescription = txtDescription.getText().toString();
                String txtDate = txtStartDate.getText().toString();
                String txtTime = txtStartTime.getText().toString();

                String trnDate;
                int rowBankSaved = 0;
                double totalAmount = 0;

                if (TextUtils.isEmpty(strAmount)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                                    getString(R.string.txtTutar)), "uyari");
                    txtAmount.requestFocus();
                } else if (selectedBankPosition <= 0 || selectedAccountPosition <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtBankaAdi)), "uyari");
                    spnBankName.requestFocus();
                    spnBankName.performClick();
                } else if (selectedCardId <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtBankaKarti)), "uyari");
                    spnCardName.requestFocus();
                    spnCardName.performClick();
                } else {
                    totalAmount = utils.parseDecimal(strAmount, strAmountDigit);
                    // Writing the test as a negation also rejects NaN, which fails every
                    // comparison, as well as zero and negative amounts.
                    if (!(totalAmount > 0)) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                                getString(R.string.txtTutar)), "uyari");
                        txtAmount.requestFocus();
                    } else {
                        //Kayıt işlemi
                        StringBuilder strBuilder = new StringBuilder();
                        // With 3 installments and the description Fuel, the stored text becomes
                        // Fuel ( 3 followed by the installment label and a closing bracket with a
                        // trailing space. A single payment keeps the description unchanged.
                        strBuilder.append(strDescription);
                        if (installmentCount > 1) {
                            strBuilder.append(" ( ").append(installmentCount).append(" ").append(getString(R.string.txtTaksit)).append(" ) ");
                        }
                        String formattedDescription = strBuilder.toString();

                        // The shown date and time are converted from the app format to the en form
                        // used for storage; createdDate is today's date in that form.
                        trnDate = utils.convertDateTimeFormatFull(txtDate + " " + txtTime, AppConstants.dateFormat, "en");
                        String createdDate = utils.getDateByOffset(0, "en");

                        // Both the receipt number and the reference code are computed before the
                        // token check, and every row written by this save shares them.
                        String caseNo = new LicenseQuotaDao(bankDataStore.context).getNextReceiptNo("BKK");
                        String refCode = "" + utils.getTimestamp();

                        SweetAlertDialog pDialog = dialogHelper.showLoading("");
                        pDialog.show();
                        int jetonSayisi = tokenManager.getRemainingRecords();
                        // With no tokens left, the loading dialog is cancelled and the handler
                        // returns before any database work.
                        if (jetonSayisi <= 0) {
                            pDialog.cancel();
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                            return;
                        }

                        Context storeContext = bankDataStore.context;
                        EvvanorDbHelper dbHelper = new EvvanorDbHelper(storeContext);
                        // Any zero, empty or missing value here skips all writes, so rowBankSaved
                        // stays 0 and the retry warning is shown. This repeats the earlier checks
                        // and adds bankId, the codes, refCode, caseNo and both dates.
                        if (bankId > 0 && customerId > 0 && selectedBankPosition > 0 && selectedAccountPosition > 0
                                && selectedCardId > 0 && transactionGroup > 0 && transactionCode > 0 && totalAmount > 0.0
                                && installmentCount > 0 && !TextUtils.isEmpty(refCode) && !TextUtils.isEmpty(caseNo)
                                && !TextUtils.isEmpty(createdDate) && !TextUtils.isEmpty(trnDate)
                                && !TextUtils.isEmpty(transactionType)) {
                            TransactionDao transactionDao = new TransactionDao(storeContext);
                            BankCardDao bankCardDao = new BankCardDao(storeContext);
                            AccountDao accountDao = new AccountDao(storeContext);
                            CommonUtils dateUtils = new CommonUtils();
                            String todayDate = dateUtils.getDateByOffset(0, "en");
                            // transactionDay is the date part of trnDate, and dayOffset is its
                            // distance from today in days as computed by getDayDifference; it
                            // shifts every card row's due date.
                            String transactionDay = dateUtils.convertDateFormat(trnDate, "en", "en");
                            int dayOffset = dateUtils.getDayDifference(transactionDay, todayDate, "gun");
                            // The transaction name is a resource string looked up by
                            // transactionCode and appears in every card description prefix.
                            String transactionName = dateUtils.getResourceString(storeContext, transactionCode);

                            // Short name of the customer, used as a prefix of the card transaction descriptions
                            String customerShortName;
                            if (customerId <= 0) {
                                customerShortName = "";
                            } else {
                                // customerId is an int, so only digits enter the query. On any
                                // query error the short name stays empty and the prefix shows
                                // empty brackets.
                                String sqlQuery = "SELECT crKisaAdi FROM cari WHERE crid=" + customerId + " LIMIT 1";
                                customerShortName = "";
                                try {
                                    // The finally block closes the database even when rawQuery or
                                    // getString throws.
                                    accountDao.openDatabase();
                                    Cursor cursor = accountDao.database.rawQuery(sqlQuery, null);
                                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                                        customerShortName = cursor.getString(cursor.getColumnIndex("crKisaAdi"));
                                    }
                                    cursor.close();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    accountDao.closeDatabase();
                                }
                            }
                            SQLiteDatabase database = null;
                            // Example: short name AB and transaction name Card give the prefix [
                            // AB ] [ Card ] with a trailing space.
                            String descriptionPrefix = "[ " + customerShortName + " ] [ " + transactionName + " ] ";
                            try {
                                database = dbHelper.getWritableDatabase();
                                // Every write from here to setTransactionSuccessful belongs to one
                                // SQLite transaction. endTransaction in the finally block commits
                                // only when that flag was set, so any failed step rolls back the
                                // main row and every card row.
                                database.beginTransaction();
                                // The main row links bankId, customerId and selectedCardId with
                                // the amount and codes, and its new id is stored on each card row.
                                int insertedId = transactionDao.insertTransaction(database, bankId, customerId, 0, 0,
                                        selectedCardId, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, refCode, caseNo,
                                        transactionGroup, transactionCode, totalAmount, 0, formattedDescription,
                                        createdDate, trnDate);
                                // A non-positive id from the main insert skips all card rows and
                                // leaves the commit flag unset.
                                if (insertedId > 0) {
                                    int installmentSaved;
                                    if (installmentCount > 1) {
                                        // Each installment is due 30 days after the previous saved one
                                        double installmentAmount = totalAmount / installmentCount;
                                        int savedCount = 0;
                                        // Offsets use savedCount rather than i. With a day offset
                                        // of 0 and every insert succeeding, the rows fall due 0,
                                        // 30 and 60 days from today.
                                        for (int i = 1; i <= installmentCount; i++) {
                                            if (bankCardDao.insertCardTransaction(database, selectedCardId, insertedId,
                                                    refCode, caseNo, transactionGroup, transactionCode,
                                                    dateUtils.getDateByOffset(savedCount * 30 + dayOffset, "en"),
                                                    trnDate, installmentAmount,
                                                    descriptionPrefix + storeContext.getResources()
                                                            .getString(R.string.txtTaksitSecenekAdi, "" + i)
                                                            + " " + formattedDescription) > 0) {
                                                savedCount++;
                                            }
                                        }
                                        // The save goes on only if every installment row was
                                        // inserted; a single failure sets installmentSaved to 0
                                        // and the whole transaction rolls back.
                                        installmentSaved = savedCount == installmentCount ? 1 : 0;
                                    } else {
                                        // A single payment writes one card row on transactionDay
                                        // for the full amount, and its insert result counts as
                                        // success when it is above zero.
                                        installmentSaved = bankCardDao.insertCardTransaction(database, selectedCardId,
                                                insertedId, refCode, caseNo, transactionGroup, transactionCode,
                                                transactionDay, trnDate, totalAmount,
                                                descriptionPrefix + formattedDescription);
                                    }
                                    // The conditions short-circuit, so a zero from the card rows,
                                    // the limit update or the balance update skips the later
                                    // steps. All three must be above zero before the commit flag
                                    // is set.
                                    if (installmentSaved > 0 && bankCardDao.updateCardLimit(database, selectedCardId) > 0
                                            && accountDao.updateBalance(database, customerId, totalAmount, transactionType) > 0) {
                                        // rowBankSaved is set only together with
                                        // setTransactionSuccessful, so a positive value marks a
                                        // committed save.
                                        rowBankSaved = insertedId;
                                        database.setTransactionSuccessful();
                                    }
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            } finally {
                                // database is still null when getWritableDatabase threw, and then
                                // there is no transaction to end; the helper is closed either way.
                                if (database != null) database.endTransaction();
                                dbHelper.close();
                            }
                        }
                        dialogHelper.dismiss();
                        // Only a committed save spends a token and shows the success alert; every
                        // other outcome, including skipped writes, shows the retry warning.
                        if (rowBankSaved > 0) {
                            //Kaydetme başarılı, jeton sayısını daralt
                            tokenManager.useRecord();

                            //Başarı mesajını göster
                            dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            // Confirming reopens this screen in add mode with the
                                            // same type and customer, ready for another entry.
                                            HashMap<String, String> dataArguments = new HashMap<>();
                                            dataArguments.put("islem", "ekle");
                                            dataArguments.put("tur", transactionType);
                                            dataArguments.put("crid", "" + customerId);
                                            navigateTo("gitSayfaHspIslemKart", dataArguments);
                                        }
                                    })
                                    .show();
                        } else {
                            //Başarısızlık mesajını göster
                            dialogHelper.showAlert(getString(R.string.uyrUyari),
                                    getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    }
                }
            }
        });
    }

    /**
     * Shows only the edit layout; no fields are bound to it here.
     */
    public final void showEditForm() {
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Loads the customer's accounts, bank accounts, banks and cards, then chooses a form. Each
     * missing piece shows an alert whose confirm button closes the screen through navigateTo with
     * kapat.
     */
    public final void loadData(View rootView) {
        if (!initialized) {
            // Until initialized is true, the call retries every 200 ms on a Handler. The retry
            // stops once getView no longer returns this rootView, for example after the view is
            // destroyed or recreated.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != rootView) return;
                    loadData(rootView);
                }
            }, 200);
            return;
        }
        // Each load builds fresh helpers and resets every selection field, so nothing from an
        // earlier load carries into the new form.
        tokenManager = new TokenManager(context);
        bankDataStore = new RecordInserter(context);
        dialogHelper = new AlertHelper(context);

        customerId = 0;
        bankId = 0;
        selectedBankPosition = 0;
        selectedAccountPosition = 0;
        selectedCardId = 0;
        transactionGroup = 0;
        transactionCode = 0;
        transactionType = "";
        bankName = "";

        installmentCount = 1;
        calendar = Calendar.getInstance();
        DecimalFormat decimalFormat = new DecimalFormat("00");

        accountList = new ArrayList<>();
        bankList = new ArrayList<>();
        cardList = new ArrayList<>();
        cardAccountList = new ArrayList<>();
        installmentOptions = new ArrayList<>();

        try {
            // A missing islem leaves this null, and the switch below then throws
            // NullPointerException, which the catch logs while all forms stay hidden.
            String transactionOption = arguments.get("islem");

            // A missing crid throws from requireNonNull and a non-numeric one throws
            // NumberFormatException; both land in the final catch, and no alert is shown.
            customerId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            if (customerId <= 0) {
                //Kayıt Bulunamadı Uyarısı
                SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                .getString(R.string.uyrUyari),
                                context.getResources().getString(R.string.msjBilgiAlinamadi)
                                        + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                sDialog.show();
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigateTo("kapat", null);
                    }
                });

            } else {
                // Only the first account is used: its currencyId becomes bankId and its
                // currencyName becomes bankName.
                accountList = new AccountDao(bankDataStore.context).getAccounts(customerId);
                if (accountList.size() <= 0) {
                    //Kayıt Bulunamadı Uyarısı
                    SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                    .getString(R.string.uyrUyari),
                                    context.getResources().getString(R.string.msjBilgiAlinamadi)
                                            + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    sDialog.show();
                    sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            navigateTo("kapat", null);
                        }
                    });
                } else {
                    bankId = accountList.get(0).currencyId;
                    bankName = accountList.get(0).currencyName;
                    String strStartAmount = accountList.get(0).currencySymbol;
                    if (bankId <= 0) {
                        //Kayıt Bulunamadı Uyarısı
                        SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                        .getString(R.string.uyrUyari),
                                        context.getResources().getString(R.string.msjBilgiAlinamadi)
                                                + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                                "uyari");
                        sDialog.show();
                        sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sweetAlertDialog) {
                                sweetAlertDialog.dismissWithAnimation();
                                navigateTo("kapat", null);
                            }
                        });
                    } else {
                        // When no bank account matches bankId, the alert names bankName followed
                        // by the bank-account label.
                        cardList = new BankAccountDao(bankDataStore.context).getAccountsByCurrency(bankId);
                        if (cardList.size() <= 0) {
                            //Kayıt Bulunamadı Uyarısı
                            SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                            .getString(R.string.uyrUyari), context.getResources().getString(R.string.uyrBulunamadiKayitEkle, bankName + " " + context.getResources().getString(R.string.txtBankaHesabi),
                                            bankName + " " + context.getResources().getString(R.string.txtBankaHesabi)),
                                    "uyari");
                            sDialog.show();
                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    navigateTo("kapat", null);
                                }
                            });
                        } else {
                            // totalCardRecord counts bank accounts that have at least one card,
                            // not the cards themselves. Bank records are added once per distinct
                            // bankId, checked against noteId.
                            int totalCardRecord = 0;
                            for (int i = 0; i < cardList.size(); i++) {
                                int cardBankId = cardList.get(i).bankId;
                                ArrayList<BankCard> myArrayListFirst = new BankCardDao(bankDataStore.context).getCardsByAccount(cardList.get(i).id);
                                if (myArrayListFirst.size() > 0) {
                                    totalCardRecord = totalCardRecord + 1;
                                }
                                boolean isNewBank = true;
                                for (int j = 0; j < bankList.size(); j++) {
                                    int bnkId = bankList.get(j).noteId;
                                    if (bnkId == cardBankId) {
                                        isNewBank = false;
                                    }
                                }
                                if (isNewBank) {
                                    // Whatever getBanks returns for a new bankId is appended, so a
                                    // bank appears in the spinner only if that lookup finds it.
                                    ArrayList<NoteRecord> myArrayListSecond = new BankAccountDao(bankDataStore.context).getBanks(cardBankId);
                                    if (myArrayListSecond.size() > 0) {
                                        bankList.addAll(myArrayListSecond);
                                    }
                                }
                            }
                            // Zero means no bank account of this currency has a card, so the add
                            // form would have nothing to select.
                            if (totalCardRecord <= 0) {
                                //Kayıt Bulunamadı Uyarısı
                                SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                        .getString(R.string.uyrUyari),
                                        context.getResources().getString(R.string.uyrBulunamadiKayitEkle,
                                        context.getResources().getString(R.string.txtBankaKarti),
                                        context.getResources().getString(R.string.txtBankaKarti)), "uyari");
                                sDialog.show();
                                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismissWithAnimation();
                                        navigateTo("kapat", null);
                                    }
                                });
                            } else {
                                // Builds the options for 1 to 120 installments, with option 1
                                // using the single-payment label instead of the numbered one.
                                for(int i=1; i<121; i++) {
                                    String installmentName = context.getResources().getString(R.string.txtTaksitSecenek, "" + i);
                                    if (i == 1) {
                                        installmentOptions.add(getString(R.string.txtTekCekim));
                                    } else {
                                        installmentOptions.add(installmentName);
                                    }
                                }

                                // Only duzenle, ekle and bilgi show a form; any other value
                                // matches no case and leaves all layouts hidden.
                                switch (transactionOption) {
                                    case "duzenle":
                                        showEditForm();
                                        break;

                                    case "ekle":
                                        // In add mode, al presets code 505 and ver presets 502,
                                        // both in group 500, matching the installment spinner's
                                        // initial position 0.
                                        transactionType = arguments.get("tur");
                                        if (TextUtils.isEmpty(transactionType)) {
                                            //Kayıt Bulunam Uyarısı Göster
                                            SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                                            .getString(R.string.uyrUyari),
                                                            context.getResources()
                                                                    .getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources()
                                                                    .getString(R.string.uyrTekrarDeneyin),
                                                    "uyari");
                                            sDialog.show();
                                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    navigateTo("kapat", null);
                                                }
                                            });
                                        } else if (transactionType.equals("al")) {
                                            transactionGroup = 500;
                                            transactionCode = 505;
                                            showAddForm(rootView);
                                        } else if (transactionType.equals("ver")) {
                                            transactionGroup = 500;
                                            transactionCode = 502;
                                            showAddForm(rootView);
                                        } else {
                                            //Kayıt Bulunam Uyarısı Göster
                                            SweetAlertDialog sDialog = dialogHelper.createAlert(context.getResources()
                                                            .getString(R.string.uyrUyari),
                                                            context.getResources()
                                                                    .getString(R.string.msjBilgiAlinamadi) + "\n" + context.getResources()
                                                                    .getString(R.string.uyrTekrarDeneyin),
                                                    "uyari");
                                            sDialog.show();
                                            sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                                @Override
                                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                    sweetAlertDialog.dismissWithAnimation();
                                                    navigateTo("kapat", null);
                                                }
                                            });
                                        }
                                        break;

                                    case "bilgi":
                                        showViewForm();
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes an action name and its arguments to the host activity. Any exception from the handler
     * is logged and swallowed, so a failed navigation leaves the screen as it is.
     */
    private void navigateTo(String strAction, HashMap<String, String> dataArgument) {
        try {
            navigator.onResult(strAction, dataArgument);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
