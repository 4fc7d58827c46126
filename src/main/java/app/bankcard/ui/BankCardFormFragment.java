/*
 * Builds a form that either adds a new bank card row or edits an existing one in the bankaKart
 * table, with the mode chosen from the arguments map: islem equal to duzenle opens the edit layout
 * once bakid parses to a positive id, and any other islem opens the add layout. onCreateView hides
 * both layouts and hands the view to initForm, which waits in 200 ms steps until the ready flag is
 * true, then creates the DAOs and dialog helper and resets the shared ids and date fields. Spinner
 * listeners write the chosen bank, expiry, cut-off and payment values into those fields. The save
 * handlers validate the fields, write the row directly through SQLiteDatabase, and may record the
 * used part of the limit as a card transaction. Successful saves and missing-data cases end in an
 * alert whose confirm button routes through navigate to the hosting activity.
 */
package app.bankcard.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ResultListener;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.bank.query.BankCardDao;
import app.data.dao.LicenseQuotaDao;
import app.bank.dao.BankAccountDao;
import app.data.note.BankAccount;
import app.data.note.BankCard;
import app.data.note.NoteRecord;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Objects;

/**
 * The public fields are state shared between the two form builders, their anonymous listeners and
 * the static helpers, which take the fragment as a parameter.
 */
public class BankCardFormFragment extends androidx.fragment.app.Fragment {

    /**
     * Used for dialogs, adapters, resources and the DAOs. initForm reads it but nothing in this
     * class assigns it, so it must be set before the first pass of initForm that finds ready true.
     */
    public Context context;
    /**
     * Read by initForm: key islem chooses the mode (duzenle for edit) and key bakid holds the card
     * id as a decimal string. A null map makes the get call throw, which the catch in initForm
     * swallows, leaving both layouts hidden.
     */
    public HashMap<String, String> arguments;

    /**
     * Created in initForm with context. It shows warnings, loading dialogs and success alerts, and
     * its dismiss() closes the loading dialog before each result alert.
     */
    public AlertHelper dialogHelper;
    /**
     * Created in initForm. It loads the card being edited and the bank list, counts card
     * transactions and writes new ones, and its context also seeds the DB helpers that the save
     * handlers open.
     */
    public BankCardDao bankRepo;
    /**
     * Created in initForm. The add handler refuses to save when getRemainingRecords() is zero or
     * less, and useRecord() is called after a stored new card and after each stored card
     * transaction.
     */
    public TokenManager tokenStore;
    /**
     * The hosting activity, cast in onCreateView; an activity that does not implement
     * ResultListener makes that cast throw ClassCastException.
     */
    public ResultListener navigator;

    /**
     * Supplies the temporary button disabling and the date, time and resource strings used for
     * card transactions.
     */
    public app.currency.CommonUtils uiHelper = new app.currency.CommonUtils();

    /**
     * Rows from bankRepo.listCardTransactions(0). The bank spinner lists their title values in the
     * same order, so a spinner position indexes straight into this list to get noteId.
     */
    public ArrayList<NoteRecord> bankList;
    /**
     * Accounts of the current bankId, refilled by populateAccountSpinner each time a bank is
     * selected; their positions match the account spinner entries.
     */
    public ArrayList<BankAccount> accountList;

    /**
     * At most one of the two layouts is made visible; both start hidden until initForm picks a
     * mode.
     */
    public LinearLayout addLayout;
    public LinearLayout editLayout;

    /**
     * Only YEAR is used, to place the expiry year list; a fresh instance is created on each
     * initForm pass.
     */
    public Calendar calendar;
    /**
     * Pattern 00 pads to two digits, so 7 becomes 07. Spinner labels and the stored expiry month
     * both use it, which keeps stored values and list entries comparable as strings.
     */
    public DecimalFormat twoDigitFormat;

    /**
     * The card being edited, parsed from bakid. It stays 0 in add mode, and the edit update
     * requires it to be positive.
     */
    public int cardId;
    /**
     * Set by the bank spinner listener from bankList; populateAccountSpinner loads accounts only
     * while it is positive.
     */
    public int bankId;
    /**
     * accountId and currencyId are reset to 0 by initForm and by populateAccountSpinner when a
     * bank has no accounts; both must be positive before either save proceeds.
     */
    public int accountId;
    public int currencyId;

    /**
     * currentYear comes from the calendar. The other four start at 0 in initForm and get values
     * only from spinner listeners, as integers parsed from the labels (08 becomes 8), and the save
     * handlers treat 0 as not chosen.
     */
    public int currentYear, expiryMonth, expiryYear, cutOffDay, paymentDay;

    /**
     * initForm builds nothing while this is false and re-checks it every 200 ms; nothing in this
     * class sets it to true.
     */
    public boolean ready = false;

    /**
     * Forwards a screen key and an optional data map to the activity. Any exception, including one
     * from a null navigator, is printed and dropped, so a failed navigation leaves the user on
     * this form.
     */
    public static void navigate(BankCardFormFragment fragment, String screen, HashMap<String, String> data) {
        try {
            fragment.navigator.onResult(screen, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills the account spinner for fragment.bankId and can preselect an account by id. When
     * bankId is 0 or less nothing changes, so the spinner keeps whatever adapter it already had.
     */
    public static void populateAccountSpinner(BankCardFormFragment fragment, Spinner spinner, TextView currencyLabel, int selectedAccountId) {
        if (fragment.bankId > 0) {
            fragment.accountList = new BankAccountDao(fragment.bankRepo.context).getAccounts(fragment.bankId, 0);
            // With no accounts the spinner is emptied, accountId and currencyId are reset and the
            // label shows the no-record text, so a save stops at the account check until a bank
            // that has accounts is chosen.
            if (fragment.accountList.size() <= 0) {
                ArrayList<String> names = new ArrayList<>();
                spinner.setAdapter(new ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_dropdown_item, names));
                fragment.accountId = 0;
                fragment.currencyId = 0;
                currencyLabel.setText(fragment.getString(R.string.msjKayitBulunamadi));
            } else {
                ArrayList<String> names = new ArrayList<>();
                for (int i = 0; i < fragment.accountList.size(); i++) {
                    names.add(fragment.accountList.get(i).name);
                }
                spinner.setAdapter(new ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_dropdown_item, names));
                // A selectedAccountId of 0, as the add form passes, skips the explicit selection,
                // and the spinner keeps the first position of its new adapter.
                if (selectedAccountId > 0) {
                    int selectedIndex = 0;
                    // The last account with a matching id wins. If none matches, index 0 is
                    // selected.
                    for (int i = 0; i < fragment.accountList.size(); i++) {
                        if (fragment.accountList.get(i).id == selectedAccountId) {
                            selectedIndex = i;
                        }
                    }
                    spinner.setSelection(selectedIndex);
                }
                // The listener gets the fragment and the currency label. This method does not
                // itself set accountId or currencyId when accounts exist, and in the empty branch
                // no listener is attached at all.
                spinner.setOnItemSelectedListener(new BankSelectionListener(fragment, currencyLabel));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts live in one inflated view, and each form builder looks up its own widgets
        // by id in this view.
        View view = inflater.inflate(R.layout.fragment_banka_kart_ekle, container, false);
        navigator = (ResultListener) getActivity();
        addLayout = view.findViewById(R.id.lytFrgBankaKartEkle);
        editLayout = view.findViewById(R.id.lytFrgBankaKartDuzenle);
        // Both layouts stay hidden until initForm runs with ready true; if that never happens,
        // neither form is shown.
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        // initForm is called before the view is returned, so getView() is still null at this
        // point. Its delayed retry runs after onCreateView has returned, and the check there then
        // sees this view.
        initForm(view);
        return view;
    }

    /**
     * Builds the edit layout for cardId. It loads the card, fills the text fields and spinners
     * with the stored values, and wires the bank spinner and the close and save buttons. Any
     * exception thrown here, such as one from a non-numeric stored day, propagates to the catch in
     * initForm, which only prints it.
     */
    public final void showEditForm(View view) {
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        // getCards is queried with 0 and cardId, and only the first row is used. An empty result
        // shows a warning whose confirm goes back to the genel screen.
        ArrayList<BankCard> cards = bankRepo.getCards(0, cardId);
        if (cards.size() <= 0) {
            AlertHelper alertHelper = dialogHelper;
            Resources res = context.getResources();
            StringBuilder msg = new StringBuilder();
            msg.append(context.getResources().getString(R.string.msjBilgiAlinamadi));
            msg.append("\n");
            msg.append(context.getResources().getString(R.string.uyrTekrarDeneyin));
            SweetAlertDialog d = alertHelper.createAlert(res.getString(R.string.uyrUyari), msg.toString(), "uyari");
            d.show();
            d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(BankCardFormFragment.this, "genel", null);
                }
            });
            return;
        }

        final BankCard currentCard = cards.get(0);

        final TextInputEditText nameInput = view.findViewById(R.id.etFrgBankaKartDuzenleAdi);
        final TextInputEditText limitInput = view.findViewById(R.id.etFrgBankaKartDuzenleLimit);
        final TextInputEditText remainingLimitInput = view.findViewById(R.id.etFrgBankaKartDuzenleKalanLimit);
        final TextView currencyLabel = view.findViewById(R.id.tvFrgBankaKartDuzenleKurAdi);

        final Spinner bankSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleBankaAdi);
        final Spinner accountSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleHesapAdi);
        final Spinner monthSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleSKTAy);
        final Spinner yearSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleSKTYil);
        final Spinner cutOffSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleHesapKesim);
        final Spinner paymentSpinner = view.findViewById(R.id.spnFrgBankaKartDuzenleOdemeGunu);

        final Button saveButton = view.findViewById(R.id.btnFrgBankaKartDuzenleKaydet);
        final Button closeButton = view.findViewById(R.id.btnFrgBankaKartDuzenleKapat);

        nameInput.setText(currentCard.name);
        // The limits are shown with their fraction (1500.75), so saving without edits writes the
        // stored values back.
        limitInput.setText(BigDecimal.valueOf(currentCard.totalLimit).stripTrailingZeros().toPlainString());
        remainingLimitInput.setText(BigDecimal.valueOf(currentCard.remainingLimit).stripTrailingZeros().toPlainString());

        // The stored expiry is split on the slash into month and year, the same MM/YYYY shape the
        // save writes. Both parts are compared as strings to the spinner labels below.
        final String[] expiryDate = currentCard.expiryDate.split("/");
        // Only the year is kept; it fixes the window shown by the year spinner.
        currentYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        int cutOffIndex = 0;
        int paymentIndex = 0;
        final ArrayList<String> days = new ArrayList<>();
        final ArrayList<String> months = new ArrayList<>();
        final ArrayList<String> years = new ArrayList<>();

        // Labels 01 to 31 are used for every month, and the same adapter backs both the cut-off
        // and the payment spinners.
        for (int i = 1; i < 32; i++) {
            days.add("" + twoDigitFormat.format(i));
        }

        ArrayAdapter<String> arrayAdapterDays = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, days);

        for (int i = 1; i < 13; i++) {
            months.add("" + twoDigitFormat.format(i));
        }

        // For a current year Y the list runs from Y-5 to Y+15, which is 21 entries, so an expiry
        // up to five years in the past can still be shown.
        for (int i = currentYear - 5; i < currentYear + 16; i++) {
            years.add("" + i);
        }

        // If the stored year lies outside the window, no entry matches and index 0, year Y-5, is
        // selected instead.
        int yearIndex = 0;
        for (int i = 0; i < years.size(); i++) {
            if (years.get(i).equals(expiryDate[1])) {
                yearIndex = i;
            }
        }
        // The match is on exact text, so a stored month of 07 matches, but 7 would not and would
        // fall back to index 0, which is 01.
        int monthIndex = 0;
        for (int i = 0; i < months.size(); i++) {
            if (months.get(i).equals(expiryDate[0])) {
                monthIndex = i;
            }
        }

        // Days are stored without padding (the save writes 5, not 05), so they are parsed and
        // padded again before comparing: a stored 5 becomes 05 and selects index 4. A non-numeric
        // stored value throws here.
        int cutOffDayValue = Integer.parseInt(currentCard.statementDate);
        int paymentDayValue = Integer.parseInt(currentCard.paymentDate);
        for (int i = 0; i < days.size(); i++) {
            if (days.get(i).equals("" + twoDigitFormat.format(cutOffDayValue))) {
                cutOffIndex = i;
            }
            if (days.get(i).equals("" + twoDigitFormat.format(paymentDayValue))) {
                paymentIndex = i;
            }
        }

        ArrayAdapter<String> arrayAdapterYears = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, years);
        // The selection is set before the listener is attached, and expiryYear keeps its value of
        // 0 until this listener runs for a chosen item.
        yearSpinner.setAdapter(arrayAdapterYears);
        yearSpinner.setSelection(yearIndex);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                expiryYear = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> arrayAdapterMonths = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, months);
        monthSpinner.setAdapter(arrayAdapterMonths);
        monthSpinner.setSelection(monthIndex);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // A label such as 08 parses to 8, because Integer.parseInt reads it as decimal.
                expiryMonth = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cutOffSpinner.setAdapter(arrayAdapterDays);
        cutOffSpinner.setSelection(cutOffIndex);
        cutOffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                cutOffDay = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        paymentSpinner.setAdapter(arrayAdapterDays);
        paymentSpinner.setSelection(paymentIndex);
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                paymentDay = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // When this list is null or empty, the final else shows a warning instead, and the close
        // and save buttons get no listeners.
        bankList = bankRepo.listCardTransactions(0);
        if (bankList != null && bankList.size() > 0) {
            int selectedBankIndex = 0;
            ArrayList<String> bankNames = new ArrayList<>();
            for (int i = 0; i < bankList.size(); i++) {
                bankNames.add(bankList.get(i).title);
                // bankId is set only when the card's bank is in the list. Otherwise it stays 0,
                // index 0 is shown, and the bank listener then sets bankId from whichever row is
                // selected.
                if (bankList.get(i).noteId == currentCard.bankId) {
                    bankId = currentCard.bankId;
                    selectedBankIndex = i;
                }
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankNames);
            bankSpinner.setAdapter(arrayAdapter);
            bankSpinner.setSelection(selectedBankIndex);
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Every bank change reloads the accounts and tries to preselect the card's
                    // original account id, which matches only if that id is among the new bank's
                    // accounts; otherwise the first account is selected.
                    bankId = bankList.get(position).noteId;
                    populateAccountSpinner(BankCardFormFragment.this, accountSpinner, currencyLabel, currentCard.accountId);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The close button returns to the genel screen with islem set to bilgi and
                    // bakid set to this card's id.
                    uiHelper.disableButtonTemporarily(closeButton, 200);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("islem", "bilgi");
                    map.put("bakid", "" + cardId);
                    navigate(BankCardFormFragment.this, "genel", map);
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHelper.disableButtonTemporarily(saveButton, 300);

                    String name = nameInput.getText().toString();
                    String limitText = limitInput.getText().toString();
                    String remainingText = remainingLimitInput.getText().toString();

                    // Empty fields are checked in screen order (name, limit, remaining), and only
                    // the first empty one is reported and focused.
                    if (TextUtils.isEmpty(name)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartAdi));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        nameInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(limitText)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimiti));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        limitInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(remainingText)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        remainingLimitInput.requestFocus();
                        return;
                    } else {
                        double totalLimit = 0.0d;
                        double remainingLimit = 0.0d;
                        // If parsing fails, the value stays 0.0. A bad total then lands in the
                        // "limit required" branch below. A bad remaining amount is reported and
                        // nothing is saved.
                        try {
                            // Double.parseDouble expects a dot as the decimal separator: 1500.75
                            // parses, while 1500,75 throws and is handled as unparseable.
                            totalLimit = Double.parseDouble(limitText);
                            remainingLimit = Double.parseDouble(remainingText);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (totalLimit > 0.0d) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                remainingLimitInput.requestFocus();
                                return;
                            }
                        }

                        // A limit of 0 or less, or one that failed to parse, falls to the final
                        // else and asks for the limit again. Otherwise the checks run in a fixed
                        // order, stop at the first failure, and open the matching spinner with
                        // performClick.
                        if (totalLimit > 0.0d) {
                            if (bankId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                bankSpinner.requestFocus();
                                bankSpinner.performClick();
                                return;
                            } else if (accountId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapAdi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                accountSpinner.requestFocus();
                                accountSpinner.performClick();
                                return;
                            } else if (expiryMonth <= 0 || expiryYear <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtSonKullanimTarihi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                if (expiryMonth <= 0) {
                                    monthSpinner.requestFocus();
                                    monthSpinner.performClick();
                                    return;
                                }
                                yearSpinner.requestFocus();
                                yearSpinner.performClick();
                                return;
                            } else if (cutOffDay <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapKesimGunu));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                cutOffSpinner.requestFocus();
                                cutOffSpinner.performClick();
                                return;
                            } else if (paymentDay <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtOdemeGunu));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                paymentSpinner.requestFocus();
                                paymentSpinner.performClick();
                                return;
                            } else if (currencyId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                accountSpinner.requestFocus();
                                accountSpinner.performClick();
                                return;
                            } else if (remainingLimit > totalLimit) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                remainingLimitInput.requestFocus();
                                return;
                            } else if (currencyId != currentCard.currencyId && bankRepo.countCardTransactions(cardId) > 0) {
                                String message = getString(R.string.uyrParaBirimiIslemiVar) + '\n' + getString(R.string.uyrParaBirimiIslemiSil);
                                dialogHelper.showAlert(getString(R.string.uyrUyari), message, "uyari");
                                return;
                            } else {
                                // The month is padded and the year is not, so month 7 and year Y
                                // give 07/Y, which matches the split and lookup done when the form
                                // opens.
                                StringBuilder sb2 = new StringBuilder();
                                sb2.append(twoDigitFormat.format(expiryMonth));
                                sb2.append("/");
                                sb2.append(expiryYear);
                                String expiryDateString = sb2.toString();

                                // The loading dialog is closed through dialogHelper.dismiss() on
                                // both the success path and the failure path below.
                                dialogHelper.showLoading("").show();

                                String cutOffText = "" + cutOffDay;
                                String paymentText = "" + paymentDay;
                                // A new helper is opened for each save, and the finally block
                                // closes it together with the database whatever happens inside.
                                SQLiteOpenHelper helper = new EvvanorDbHelper(bankRepo.context);
                                int updatedCount = 0;
                                // The guard repeats the earlier checks and adds cardId > 0. If it
                                // fails, updatedCount stays 0 and the failure alert is shown.
                                if (cardId > 0 && bankId > 0 && accountId > 0 && totalLimit > 0.0d
                                        && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(expiryDateString)
                                        && !TextUtils.isEmpty(cutOffText) && !TextUtils.isEmpty(paymentText)) {
                                    SQLiteDatabase database = null;
                                    try {
                                        database = helper.getWritableDatabase();
                                        ContentValues values = new ContentValues();
                                        values.put("banid", Integer.valueOf(bankId));
                                        values.put("bahid", Integer.valueOf(accountId));
                                        // The image id is written back unchanged from the loaded
                                        // card, because this form has no control for it.
                                        values.put("rsmid", Integer.valueOf(currentCard.imageId));
                                        values.put("bakAdi", name);
                                        values.put("bakSKTarihi", expiryDateString);
                                        values.put("bakHKTarihi", cutOffText);
                                        values.put("bakOdemeTarihi", paymentText);
                                        values.put("bakToplamLimit", Double.valueOf(totalLimit));
                                        values.put("bakKalanLimit", Double.valueOf(remainingLimit));
                                        // update returns the number of rows changed for bakid =
                                        // cardId, so 0 means no such row. An exception also leaves
                                        // the count at 0.
                                        updatedCount = database.update("bankaKart", values, "bakid = ?", new String[]{"" + cardId});
                                        values.clear();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        helper.close();
                                        if (database != null) {
                                            database.close();
                                        }
                                    }
                                }

                                if (updatedCount > 0) {
                                    // A limit counts as changed only when it moves by more than 1
                                    // in either direction: 1000 to 1000.5 is unchanged, while 1000
                                    // to 1002 is changed.
                                    boolean limitChanged = (totalLimit != currentCard.totalLimit) && (totalLimit - currentCard.totalLimit > 1.0d || totalLimit - currentCard.totalLimit < -1.0d);
                                    boolean remainingChanged = (remainingLimit != currentCard.remainingLimit) && (remainingLimit - currentCard.remainingLimit > 1.0d || remainingLimit - currentCard.remainingLimit < -1.0d);

                                    if (limitChanged || remainingChanged) {
                                        // Record the change in used limit as a card transaction
                                        double amountChange = (totalLimit - remainingLimit) - (currentCard.totalLimit - currentCard.remainingLimit);
                                        // amountChange is the change in used limit, where used
                                        // means total minus remaining. Going from 1000/800 (used
                                        // 200) to 1000/500 (used 500) records +300. Raising both
                                        // values to 2000/1800 keeps used at 200, so nothing is
                                        // recorded even though the limits changed.
                                        if (amountChange > 1.0d || amountChange < -1.0d) {
                                            // The receipt number comes from the BKK sequence, and
                                            // the date and time are today's values with offset 0,
                                            // formatted with the en option.
                                            String receiptNo = new LicenseQuotaDao(tokenStore.context).getNextReceiptNo("BKK");
                                            String docDate = uiHelper.getDateByOffset(0, "en");
                                            String docTime = uiHelper.getDateTimeOffset(0, 0, "en");
                                            String safeLogText = uiHelper.getResourceString(context, 501);
                                            // The transaction is written against cardId. Its
                                            // result only decides whether one token record is
                                            // consumed; it does not change the success alert.
                                            int updatedCalismaCount = bankRepo.addTransaction(cardId, 0, "", receiptNo, 500, 501, docDate, docTime, amountChange, safeLogText);
                                            if (updatedCalismaCount > 0) {
                                                tokenStore.useRecord();
                                            }
                                        }
                                    }

                                    dialogHelper.dismiss();
                                    // On success the confirm button opens the card's info screen
                                    // on genel with islem set to bilgi and bakid set to the card
                                    // id.
                                    dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrGuncellemeBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("islem", "bilgi");
                                            map.put("bakid", "" + cardId);
                                            navigate(BankCardFormFragment.this, "genel", map);
                                        }
                                    }).show();
                                } else {
                                    dialogHelper.dismiss();
                                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                                }
                            }
                        } else {
                            String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimiti));
                            dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                            limitInput.requestFocus();
                            return;
                        }
                    }
                }
            });
        } else {
            // With no banks the form cannot be saved. The warning passes the bank account
            // information text as both of its format arguments, and its confirm returns to genel
            // without data.
            SweetAlertDialog d = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.uyrBulunamadiKayitEkle,
                            context.getResources().getString(R.string.txtBankaHesapBilgileri),
                            context.getResources().getString(R.string.txtBankaHesapBilgileri)),
                    "uyari");
            d.show();
            d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(BankCardFormFragment.this, "genel", null);
                }
            });
        }
    }

    /**
     * Builds the add layout with empty inputs and spinners at their first entries, and wires the
     * bank spinner and the save button. Saving inserts a new row, checks the token quota first,
     * and has no currency-change rule or close button.
     */
    public final void showAddForm(View view) {
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        final TextInputEditText nameInput = view.findViewById(R.id.etFrgBankaKartEkleAdi);
        final TextInputEditText limitInput = view.findViewById(R.id.etFrgBankaKartEkleLimit);
        final TextInputEditText remainingLimitInput = view.findViewById(R.id.etFrgBankaKartEkleKalanLimit);
        final TextView currencyLabel = view.findViewById(R.id.tvFrgBankaKartEkleKurAdi);

        final Spinner bankSpinner = view.findViewById(R.id.spnFrgBankaKartEkleBankaAdi);
        final Spinner accountSpinner = view.findViewById(R.id.spnFrgBankaKartEkleHesapAdi);
        final Spinner monthSpinner = view.findViewById(R.id.spnFrgBankaKartEkleSKTAy);
        final Spinner yearSpinner = view.findViewById(R.id.spnFrgBankaKartEkleSKTYil);
        final Spinner cutOffSpinner = view.findViewById(R.id.spnFrgBankaKartEkleHesapKesim);
        final Spinner paymentSpinner = view.findViewById(R.id.spnFrgBankaKartEkleOdemeGunu);

        final Button saveButton = view.findViewById(R.id.btnFrgBankaKartEkleKaydet);

        // As in the edit form, only the year is kept, to place the 21-year expiry window.
        currentYear = calendar.get(Calendar.YEAR);
        calendar.get(Calendar.MONTH);
        calendar.get(Calendar.DAY_OF_MONTH);

        final ArrayList<String> days = new ArrayList<>();
        final ArrayList<String> months = new ArrayList<>();
        final ArrayList<String> years = new ArrayList<>();

        for (int i = 1; i < 32; i++) {
            days.add("" + twoDigitFormat.format(i));
        }

        ArrayAdapter<String> arrayAdapterDays = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, days);

        for (int i = 1; i < 13; i++) {
            months.add("" + twoDigitFormat.format(i));
        }

        for (int i = currentYear - 5; i < currentYear + 16; i++) {
            years.add("" + i);
        }

        // No setSelection calls are made here, so each spinner shows its first entry: the earliest
        // year, and 01 for the month and both days.
        ArrayAdapter<String> arrayAdapterYears = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, years);
        yearSpinner.setAdapter(arrayAdapterYears);
        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                expiryYear = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        ArrayAdapter<String> arrayAdapterMonths = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, months);
        monthSpinner.setAdapter(arrayAdapterMonths);
        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                expiryMonth = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        cutOffSpinner.setAdapter(arrayAdapterDays);
        cutOffSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                cutOffDay = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        paymentSpinner.setAdapter(arrayAdapterDays);
        paymentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                paymentDay = Integer.parseInt("" + parent.getItemAtPosition(position));
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The bank list has the same source as in editing, but an empty or null list leads to a
        // warning that routes to gitKartlar instead of genel.
        bankList = bankRepo.listCardTransactions(0);
        if (bankList != null && bankList.size() > 0) {
            ArrayList<String> bankNames = new ArrayList<>();
            for (int i = 0; i < bankList.size(); i++) {
                bankNames.add(bankList.get(i).title);
            }

            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, bankNames);
            bankSpinner.setAdapter(arrayAdapter);
            bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    bankId = bankList.get(position).noteId;
                    // Passing 0 preselects no account, so the first account of the newly chosen
                    // bank is shown.
                    populateAccountSpinner(BankCardFormFragment.this, accountSpinner, currencyLabel, 0);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHelper.disableButtonTemporarily(saveButton, 300);

                    String name = Objects.requireNonNull(nameInput.getText()).toString();
                    String limitText = Objects.requireNonNull(limitInput.getText()).toString();
                    String remainingText = Objects.requireNonNull(remainingLimitInput.getText()).toString();

                    // The same screen-order emptiness checks as in the edit form run first, each
                    // stopping at the first empty field.
                    if (TextUtils.isEmpty(name)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartAdi));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        nameInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(limitText)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimiti));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        limitInput.requestFocus();
                        return;
                    } else if (TextUtils.isEmpty(remainingText)) {
                        String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                        dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                        remainingLimitInput.requestFocus();
                        return;
                    } else {
                        double totalLimit = 0.0d;
                        double remainingLimit = 0.0d;
                        try {
                            totalLimit = Double.parseDouble(limitText);
                            remainingLimit = Double.parseDouble(remainingText);
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (totalLimit > 0.0d) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                remainingLimitInput.requestFocus();
                                return;
                            }
                        }

                        // Validation follows the edit form without the currency-change rule,
                        // because a new card has no transactions yet.
                        if (totalLimit > 0.0d) {
                            if (bankId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                bankSpinner.requestFocus();
                                bankSpinner.performClick();
                                return;
                            } else if (accountId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapAdi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                accountSpinner.requestFocus();
                                accountSpinner.performClick();
                                return;
                            } else if (expiryMonth <= 0 || expiryYear <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtSonKullanimTarihi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                if (expiryMonth <= 0) {
                                    monthSpinner.requestFocus();
                                    monthSpinner.performClick();
                                    return;
                                }
                                yearSpinner.requestFocus();
                                yearSpinner.performClick();
                                return;
                            } else if (cutOffDay <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapKesimGunu));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                cutOffSpinner.requestFocus();
                                cutOffSpinner.performClick();
                                return;
                            } else if (paymentDay <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtOdemeGunu));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                paymentSpinner.requestFocus();
                                paymentSpinner.performClick();
                                return;
                            } else if (currencyId <= 0) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                accountSpinner.requestFocus();
                                accountSpinner.performClick();
                                return;
                            } else if (remainingLimit > totalLimit) {
                                String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimitiKalan));
                                dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                                remainingLimitInput.requestFocus();
                                return;
                            } else {
                                StringBuilder sb2 = new StringBuilder();
                                // Padding the month gives the same MM/YYYY shape the edit form
                                // splits and matches when it loads a card.
                                sb2.append(twoDigitFormat.format(expiryMonth));
                                sb2.append("/");
                                sb2.append(expiryYear);
                                String expiryDateString = sb2.toString();

                                SweetAlertDialog d = dialogHelper.showLoading("");
                                d.show();

                                // As on the other forms, the add is refused when no token is
                                // left. The progress dialog is cancelled before the
                                // alert so it does not stay on screen.
                                if (tokenStore.getRemainingRecords() <= 0) {
                                    d.cancel();
                                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                                    return;
                                }

                                String cutOffText = "" + cutOffDay;
                                String paymentText = "" + paymentDay;
                                SQLiteOpenHelper helper = new EvvanorDbHelper(bankRepo.context);
                                int insertedCardId = 0;
                                // This is the edit guard without cardId. A failed guard or an
                                // exception leaves insertedCardId at 0, which leads to the failure
                                // alert.
                                if (bankId > 0 && accountId > 0 && totalLimit > 0.0d
                                        && !TextUtils.isEmpty(name) && !TextUtils.isEmpty(expiryDateString)
                                        && !TextUtils.isEmpty(cutOffText) && !TextUtils.isEmpty(paymentText)) {
                                    SQLiteDatabase database = null;
                                    try {
                                        database = helper.getWritableDatabase();
                                        ContentValues values = new ContentValues();
                                        values.put("banid", Integer.valueOf(bankId));
                                        values.put("bahid", Integer.valueOf(accountId));
                                        values.put("rsmid", Integer.valueOf(0));
                                        values.put("bakAdi", name);
                                        values.put("bakSKTarihi", expiryDateString);
                                        values.put("bakHKTarihi", cutOffText);
                                        values.put("bakOdemeTarihi", paymentText);
                                        values.put("bakToplamLimit", Double.valueOf(totalLimit));
                                        values.put("bakKalanLimit", Double.valueOf(remainingLimit));
                                        // insert returns -1 on failure, which fails the > 0 check
                                        // below. On success the new row id becomes the card id for
                                        // the opening transaction.
                                        long rowId = database.insert("bankaKart", null, values);
                                        values.clear();
                                        insertedCardId = (int) rowId;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    } finally {
                                        helper.close();
                                        if (database != null) {
                                            database.close();
                                        }
                                    }
                                }

                                if (insertedCardId > 0) {
                                    // A stored card consumes one token record, and a stored
                                    // opening transaction consumes a second one.
                                    tokenStore.useRecord();
                                    // Only a card that starts partly used gets a transaction: a
                                    // total of 5000 with 3200 remaining records 1800, while
                                    // remaining equal to total records nothing.
                                    if (remainingLimit < totalLimit) {
                                        // Record the already used part of the limit as a card transaction
                                        String receiptNo = new LicenseQuotaDao(tokenStore.context).getNextReceiptNo("BKK");
                                        String docDate = uiHelper.getDateByOffset(0, "en");
                                        String docTime = uiHelper.getDateTimeOffset(0, 0, "en");
                                        String safeLogText = uiHelper.getResourceString(context, 501);
                                        // The call has the same shape as in the edit form, but it
                                        // is keyed to the new row id and carries the used amount
                                        // rather than a difference.
                                        int updatedCalismaCount = bankRepo.addTransaction(insertedCardId, 0, "", receiptNo, 500, 501, docDate, docTime, totalLimit - remainingLimit, safeLogText);
                                        if (updatedCalismaCount > 0) {
                                            tokenStore.useRecord();
                                        }
                                    }

                                    dialogHelper.dismiss();
                                    // On confirm the user goes to gitKartlarEkle with islem set to
                                    // ekle.
                                    dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismissWithAnimation();
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("islem", "ekle");
                                            navigate(BankCardFormFragment.this, "gitKartlarEkle", map);
                                        }
                                    }).show();
                                } else {
                                    dialogHelper.dismiss();
                                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                                }
                            }
                        } else {
                            String msg = getString(R.string.uyrAlaniBosHatali, getString(R.string.txtKartLimiti));
                            dialogHelper.showAlert(getString(R.string.uyrUyari), msg, "uyari");
                            limitInput.requestFocus();
                            return;
                        }
                    }
                }
            });
        } else {
            // The warning is the same as the edit form's, but its confirm routes to gitKartlar
            // with islem set to bilgi.
            SweetAlertDialog d = dialogHelper.createAlert(
                    context.getResources().getString(R.string.uyrUyari),
                    context.getResources().getString(R.string.uyrBulunamadiKayitEkle,
                            context.getResources().getString(R.string.txtBankaHesapBilgileri),
                            context.getResources().getString(R.string.txtBankaHesapBilgileri)),
                    "uyari");
            d.show();
            d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    HashMap<String, String> map = new HashMap<>();
                    map.put("islem", "bilgi");
                    navigate(BankCardFormFragment.this, "gitKartlar", map);
                }
            });
        }
    }

    /**
     * Entry point from onCreateView. It waits until ready is true, then rebuilds the helpers,
     * resets all shared ids and date fields to 0, and chooses the edit or add form from arguments.
     * Any exception from the arguments or from either form builder is caught here and only
     * printed, leaving the layout as far as it got.
     */
    public final void initForm(View view) {
        if (!ready) {
            // Retry until the fragment has been marked ready
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retries once this fragment's view is gone or replaced. After
                    // onDestroyView, getView() returns null, so an old view is never filled.
                    if (getView() != view) return;
                    initForm(view);
                }
            }, 200L);
            return;
        }

        // Each pass creates fresh helpers from context, so context must already be set when ready
        // becomes true.
        tokenStore = new TokenManager(context);
        bankRepo = new BankCardDao(context);
        dialogHelper = new AlertHelper(context);

        twoDigitFormat = new DecimalFormat("00");
        calendar = Calendar.getInstance();

        // Resetting the ids before choosing a mode means add mode starts with cardId 0 and with no
        // bank or account chosen until the spinners report one.
        cardId = 0;
        bankId = 0;
        accountId = 0;
        currencyId = 0;

        new ArrayList<>();
        bankList = new ArrayList<>();
        accountList = new ArrayList<>();

        currentYear = 0;
        expiryMonth = 0;
        expiryYear = 0;
        cutOffDay = 0;
        paymentDay = 0;

        try {
            if (Objects.equals(arguments.get("islem"), "duzenle")) {
                // bakid must be present and numeric. A missing key makes requireNonNull throw and
                // a non-number makes parseInt throw, and both end in the catch below with no form
                // shown.
                cardId = Integer.parseInt(Objects.requireNonNull(arguments.get("bakid")));
                // A zero or negative id gets a warning whose confirm returns to genel without
                // opening the edit layout.
                if (cardId <= 0) {
                    SweetAlertDialog d = dialogHelper.createAlert(
                            context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi) + "\n" +
                                    context.getResources().getString(R.string.uyrTekrarDeneyin),
                            "uyari");
                    d.show();
                    d.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();
                            navigate(BankCardFormFragment.this, "genel", null);
                        }
                    });
                    return;
                }
                showEditForm(view);
            } else {
                // Any islem other than duzenle, including a missing one, opens the add form.
                showAddForm(view);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
