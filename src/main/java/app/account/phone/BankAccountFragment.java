/*
 * Shows, adds, edits, deletes and shares one bank account record of a company, working directly on
 * the cariBanka table through SQLite. onCreateView hides the three form layouts and calls
 * initialize, which polls every 200 ms until isReady is true, then builds the DAOs, loads the
 * currency list and calls dispatchAction. dispatchAction reads crid, islem and, for two of the
 * modes, cabid from the arguments map and makes one of showViewForm, showAddForm or showEditForm
 * visible. Each exit from the page goes through navigator.onResult with a destination string and a
 * map of string parameters the host uses to open the next page.
 */
package app.account.phone;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.data.dao.CurrencyDao;
import app.data.dao.LicenseQuotaDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.db.contact.CustomerContactDao;
import app.data.bill.BankEntry;
import app.data.reminder.ReminderEntry;
import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.net.UiHelper;

/**
 * The class reads context, arguments and isReady but never assigns them, so whoever creates the
 * fragment must set them; the hosting activity must also implement ResultListener.
 */
public class BankAccountFragment extends Fragment {

    /**
     * Supplies the default currency id setting and the record quota that each successful insert
     * consumes.
     */
    public LicenseQuotaDao settingsStore;
    /**
     * Only its context is used here, to build the CurrencyDao.
     */
    public TokenManager currencyRepository;
    /**
     * Provides getBankAccounts for the view and edit forms, and its context opens the database for
     * insert, update and delete.
     */
    public CustomerContactDao bankAccountRepository;
    public AlertHelper dialogHelper;
    /**
     * Currency rows from CurrencyDao; entryNo is the currency id, and recipient, body and subject
     * make up the spinner label. The add and edit forms index into this list with the spinner
     * position, so its order must match the adapter built from it.
     */
    public ArrayList<ReminderEntry> currencies;
    public CommonUtils clickGuard = new CommonUtils();
    public ResultListener navigator;
    /**
     * Polling gate for initialize; while it is false no DAO is built and no form is shown.
     */
    public boolean isReady = false;

    /**
     * The islem value from arguments; only bilgi, ekle and duzenle select a form.
     */
    public String action = "";
    /**
     * The crid value from arguments; it must be positive or dispatchAction closes the page.
     */
    public int companyId;
    /**
     * The cabid value from arguments in view and edit mode; it stays 0 in add mode.
     */
    public int bankAccountId;


    public LinearLayout viewLayout;
    public LinearLayout addLayout;
    public LinearLayout editLayout;

    public SwipeRefreshLayout swipeRefresh;
    /**
     * Assigned from outside; used for resources, the DAOs, the adapters and the share intent.
     */
    public Context context;

    /**
     * Navigation parameters as strings: crid, islem and, for view and edit, cabid. A missing or
     * non-numeric crid makes dispatchAction abort.
     */
    public HashMap<String, String> arguments;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hesap_detay_banka, container, false);
        // Throws ClassCastException when the hosting activity does not implement ResultListener.
        navigator = (ResultListener) getActivity();

        swipeRefresh = view.findViewById(R.id.swpFrgHspDtyBanka);
        viewLayout = view.findViewById(R.id.lytFrgHspDtyBanka);
        addLayout = view.findViewById(R.id.lytFrgHspDtyBankaEkle);
        editLayout = view.findViewById(R.id.lytFrgHspDtyBankaDuzen);

        // All three modes start hidden, so nothing shows while initialize is still waiting for
        // isReady or when dispatchAction rejects the arguments.
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        // initialize may return at once and finish later from the retry, so onCreateView never
        // blocks on readiness.
        initialize(view);

        return view;

    }

    public final void initialize(View view) {
        // Retry every 200 ms until the fragment has been marked ready
        if (!isReady){
            Handler refreshHandler = new Handler();
            refreshHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the polling once the fragment's view has been replaced or destroyed,
                    // since getView then differs from the view captured here.
                    if (getView() != view) return;
                    // Re-entering initialize either posts the next 200 ms check or, once isReady
                    // is true, runs the full setup.
                    refreshView(BankAccountFragment.this, view);
                }
            }, 200);
            return;
        }

        // The DAOs are built from the externally assigned context, so it must be set before
        // isReady becomes true.
        settingsStore = new LicenseQuotaDao(context);
        currencyRepository = new TokenManager(context);
        bankAccountRepository = new CustomerContactDao(context);
        dialogHelper = new AlertHelper(context);

        // Resets the ids so every setup starts clean; dispatchAction assigns them again from
        // arguments.
        companyId = 0;
        bankAccountId = 0;

        prepareData();

        currencies = new ArrayList<>();
        // The argument 0 is passed as is to listCurrencies; the resulting list backs both the add
        // and the edit spinner.
        currencies = new CurrencyDao(currencyRepository.context).listCurrencies(0);

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload below runs synchronously, so the refresh indicator is stopped at
                // once.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }
                // Re-reads arguments and rebuilds the current mode; in view and edit mode the
                // record is queried again and the edit fields are refilled, which drops any
                // unsaved input.
                dispatchAction(view);
            }
        });

        // First load after setup; later loads come only from the swipe refresh.
        dispatchAction(view);
    }

    /**
     * Static entry used by the delayed retry; it only forwards to initialize.
     */
    public static void refreshView(BankAccountFragment fragment, View view) {
        fragment.initialize(view);

    }

    public final void prepareData() {

    }

    /**
     * Validates the arguments and routes to one of the three form builders; it runs again on each
     * swipe refresh.
     */
    public final void dispatchAction(View view) {
        try {
            // requireNonNull throws when crid is missing and parseInt throws on non-numeric text;
            // both land in the catch below, which only logs, so the page stays blank.
            companyId = Integer.parseInt(Objects.requireNonNull(arguments.get("crid")));
            action = arguments.get("islem");

            // Only actions of three or more characters pass: ek (length 2) is rejected here, while
            // an unknown value such as abc passes and then matches no case, leaving all layouts
            // hidden.
            if (companyId <= 0 || (action == null || action.length() <= 2)){
                SweetAlertDialog sdialog = dialogHelper.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)
                                + "\n" + context.getResources().getString(R.string.uyrTekrarDeneyin),
                        "uyari");
                sdialog.show();
                sdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sDialog) {
                        sDialog.dismissWithAnimation();
                        // kapat is handed to the host, which performs the closing.
                        navigate(BankAccountFragment.this,"kapat", null);
                    }
                });
                return;
            }

            // bilgi shows the stored record, ekle the empty add form and duzenle the prefilled
            // edit form.
            switch (action) {
                case "bilgi":
                    // View and edit need cabid; a missing or non-numeric value throws into the
                    // same catch, so no form appears.
                    bankAccountId = Integer.parseInt(Objects.requireNonNull(arguments.get("cabid")));
                    showViewForm(view);
                    break;
                case "ekle":
                    showAddForm(view);
                    break;
                case "duzenle":
                    bankAccountId = Integer.parseInt(Objects.requireNonNull(arguments.get("cabid")));
                    showEditForm(view);
                    break;
            }
        } catch (Exception e) {
            // Errors raised while building a form, such as a non-numeric default currency setting,
            // are caught here too, because the form builders run inside this try.
            e.printStackTrace();
            return;
        }

    }

    /**
     * Builds the add form: a currency spinner preset to the default currency, seven text fields,
     * and a save handler that validates, checks the record quota, inserts one cariBanka row and,
     * on success, uses one record and asks the host to reopen add mode.
     */
    public final void showAddForm(View view) {
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);

        // Held in a one-element array so the anonymous listeners can update and read the chosen
        // position.
        int[] selectedIndex = {0};
        ArrayList<String> currenciesName = new ArrayList<>();
        Spinner spnCurrency = view.findViewById(R.id.spnFrgHspDtyBankaEkleKur);
        // The setting must be numeric text; otherwise parseInt throws and the form stays half
        // built.
        int baseCurrencyId = Integer.parseInt(settingsStore.getSettingValue("varsayilan_kur_id"));

        // If several entries share the default id the last one wins, and if none matches index 0
        // stays. Example: ids 1, 3, 7 with default 3 give index 1.
        for (int i = 0; i < currencies.size(); i++){
            if (currencies.get(i).entryNo == baseCurrencyId){
                selectedIndex[0] = i;
            }
            // Label shape is ( recipient ) body - subject, one per currency in list order, so the
            // spinner position equals the list index.
            currenciesName.add(UiHelper.newBuilderWith("( ").append(currencies.get(i).recipient).append(" ) ").
                    append(currencies.get(i).body).append(" - ").append(currencies.get(i).subject).toString());
        }

        ArrayAdapter<String> currenciesSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, currenciesName);
        spnCurrency.setAdapter(currenciesSpinnerAdapter);
        spnCurrency.setSelection(selectedIndex[0]);

        spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                selectedIndex[0] = i;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        TextInputEditText etHolder = view.findViewById(R.id.etFrgHspDtyBankaEkleHspShp);
        TextInputEditText etBankName = view.findViewById(R.id.etFrgHspDtyBankaEkleBnkAdi);
        TextInputEditText etBranchCode = view.findViewById(R.id.etFrgHspDtyBankaEkleSubeKodu);
        TextInputEditText etBranchName = view.findViewById(R.id.etFrgHspDtyBankaEkleSubeAdi);
        TextInputEditText etAccountNo = view.findViewById(R.id.etFrgHspDtyBankaEkleHspNo);
        TextInputEditText etIban = view.findViewById(R.id.etFrgHspDtyBankaEkleIban);
        TextInputEditText etSwift = view.findViewById(R.id.etFrgHspDtyBankaEkleSwift);

        Button saveButton = view.findViewById(R.id.btnFrgHspDtyBankaEkleKaydet);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGuard.disableButtonTemporarily(saveButton,200);
                String holder = null;
                String bankName = null;
                String branchCode = null;
                String branchName = null;
                String accountNo = null;
                String iban = null;
                String swift = null;
                int currencyId = 0;
                holder = etHolder.getText().toString().trim();
                bankName = etBankName.getText().toString().trim();
                branchCode = etBranchCode.getText().toString().trim();
                branchName = etBranchName.getText().toString().trim();
                accountNo = etAccountNo.getText().toString().trim();
                // Only the IBAN is upper-cased; all fields are trimmed, so whitespace-only input
                // counts as empty.
                iban = etIban.getText().toString().toUpperCase().trim();
                swift = etSwift.getText().toString().trim();
                // Requires a non-empty currency list, as the stored spinner position is used
                // directly as the list index.
                currencyId = currencies.get(selectedIndex[0]).entryNo;

                // Checks run in this order and stop at the first failure: currency, holder, bank
                // name, branch name, account number. Branch code, IBAN and SWIFT may stay empty.
                if (currencyId <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)), "uyari");
                    spnCurrency.requestFocus();
                    // Opening the dropdown lets the user pick a valid currency right away.
                    spnCurrency.performClick();
                    return;
                }
                if (TextUtils.isEmpty(holder)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdiSoyadi)), "uyari");
                    etHolder.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi)), "uyari");
                    etBankName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(branchName)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtSubeAdi)), "uyari");
                    etBranchName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(accountNo)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapNumarasi)), "uyari");
                    etAccountNo.requestFocus();
                    return;
                }

                // The loading dialog is shown before the quota check, and the quota branch cancels
                // it itself before alerting.
                SweetAlertDialog wDialog = dialogHelper.showLoading("");
                wDialog.show();

                // No row is inserted when the quota is used up; the jeton alert type is passed to
                // the helper.
                if (settingsStore.getRemainingRecords() <= 0){
                    wDialog.cancel();
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                    return;
                }

                SQLiteOpenHelper dbHelper = new EvvanorDbHelper(bankAccountRepository.context);
                // Stays 0 unless an insert returns a row id, which the success test after the
                // database block relies on.
                int lastId = 0;
                // Repeats the field checks and also requires companyId > 0; when this fails lastId
                // stays 0 and the failure alert below appears.
                if (!TextUtils.isEmpty(holder) && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(branchName)
                        && !TextUtils.isEmpty(accountNo) && companyId > 0 && currencyId > 0) {
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("crid", companyId);
                        values.put("kurid", currencyId);
                        values.put("cabHesapSahip", holder);
                        values.put("cabBankaAdi", bankName);
                        values.put("cabSubeAdi", branchName);
                        values.put("cabSubeKodu", branchCode);
                        values.put("cabHesapNo", accountNo);
                        values.put("cabibanNo", iban);
                        values.put("cabSwift", swift);
                        // SQLiteDatabase.insert returns -1 on failure, which the lastId > 0 test
                        // below treats like no insert.
                        Long rowId = database.insert("cariBanka", null, values);
                        values.clear();
                        lastId = rowId.intValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The helper and the database are closed in finally, so an exception
                        // during the insert does not leave them open.
                        dbHelper.close();
                        if (database != null) database.close();
                    }
                }
                dialogHelper.dismiss();
                if (lastId > 0) {
                    // One quota record is consumed only after a row id above 0 comes back.
                    settingsStore.useRecord();
                    SweetAlertDialog sdialog = UiHelper.createResourceDialog(context, R.string.uyrKayitBasarili, dialogHelper,
                            context.getResources().getString(R.string.uyrTebrikler), "onay");

                    sdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            HashMap<String, String> nvs = new HashMap<>();
                            // The map carries crid and islem=ekle, so the host can reopen add mode
                            // for the same company.
                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), companyId, nvs, "crid");
                            nvs.put("islem","ekle");

                            navigate(BankAccountFragment.this,"gitSayfaHspDtyBanka", nvs);
                        }
                    }).show();


                }
                else {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                }


            }
        });

    }

    /**
     * Fills the read-only view from the row returned for companyId and bankAccountId and wires the
     * edit, share and delete buttons. An empty result shows an alert whose confirm closes the
     * page.
     */
    public final void showViewForm(View view) {
        viewLayout.setVisibility(View.VISIBLE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);

        TextView tvHolder = view.findViewById(R.id.tvFrgHspDtyBankaHspAdi);
        TextView tvAccountNo = view.findViewById(R.id.tvFrgHspDtyBankaHspNo);
        TextView tvBankName = view.findViewById(R.id.tvFrgHspDtyBankaAdi);
        TextView tvCurrencyName = view.findViewById(R.id.tvFrgHspDtyBankaParaBirimi);
        TextView tvBranch = view.findViewById(R.id.tvFrgHspDtyBankaSube);
        TextView tvIban = view.findViewById(R.id.tvFrgHspDtyBankaIban);
        TextView tvSwift = view.findViewById(R.id.tvFrgHspDtyBankaSwf);

        ImageButton ibtnEdit = view.findViewById(R.id.btnFrgHspDtyBankaDuzenle);
        ImageButton ibtnDelete = view.findViewById(R.id.btnFrgHspDtyBankaSil);
        ImageButton ibtnShare = view.findViewById(R.id.btnFrgHspDtyBankaPaylas);

        String holder = "";
        String accountNo = "";
        String bankName = "";
        String branch = "";
        String iban = "";
        String swift = "";

        new ArrayList<>();
        // Only index 0 is used, even when the query returns several rows.
        ArrayList<BankEntry> bankAccounts = bankAccountRepository.getBankAccounts(companyId,bankAccountId);
        if (bankAccounts.size() <= 0) {
            StringBuilder message = new StringBuilder();
            String title = context.getResources().getString(R.string.uyrUyari);
            UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, message, "\n");
            SweetAlertDialog sdialog = dialogHelper.createAlert(
                    title,
                    UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, message),
                    "uyari");
            sdialog.show();
            sdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(BankAccountFragment.this,"kapat", null);
                }
            });
            return;
        }

        holder = bankAccounts.get(0).accountHolder;
        accountNo = bankAccounts.get(0).accountNo;
        bankName = bankAccounts.get(0).bankName;
        branch = bankAccounts.get(0).branchName;

        tvHolder.setText(holder);
        tvAccountNo.setText(accountNo);
        tvBankName.setText(bankName);
        // Branch appears as [ code ] name, e.g. code 0123 and name Main give [ 0123 ] Main;
        // currency below appears as name ( symbol ).
        tvBranch.setText("[ " + bankAccounts.get(0).branchCode + " ] " + branch);
        tvCurrencyName.setText(bankAccounts.get(0).currencyName + " ( " + bankAccounts.get(0).currencySymbol + " )");


        iban = bankAccounts.get(0).iban;
        swift = bankAccounts.get(0).swift;
        // An empty IBAN or SWIFT hides its line instead of showing a blank one.
        if (TextUtils.isEmpty(iban)) { tvIban.setVisibility(View.GONE); }
        else { tvIban.setText(iban); }
        if (TextUtils.isEmpty(swift)) { tvSwift.setVisibility(View.GONE); }
        else { tvSwift.setText(swift); }

        ibtnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes crid, cabid and islem=duzenle so the host can reopen this fragment in
                // edit mode for the same record.
                HashMap<String, String> nvs = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), companyId, nvs, "crid", ""),
                        bankAccountId, nvs, "cabid");
                nvs.put("islem","duzenle");

                navigate(BankAccountFragment.this,"gitSayfaHspDtyBanka", nvs);

            }
        });

        // Builds a plain-text summary of the account and hands it to the system share chooser.
        ibtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                clickGuard.disableViewTemporarily(ibtnShare, 200);

                Context mContext = context;
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

                String holder = "";
                String accountNo = "";
                String bankName = "";
                String currencyName = "";
                String currencyCode = "";
                String iban = "";
                String swift = "";
                String branchCode = "";
                String branchName = "";

                // Uses the bankAccounts list loaded when the view was built, so changes made since
                // then show only after a refresh.
                StringBuilder subject = new StringBuilder();
                subject.append(bankAccounts.get(0).accountHolder).append("\n");

                // The text starts with the holder name and a line break, then the
                // txtBankaHesapBilgileri string is added through UiHelper.
                String share = UiHelper.appendResourceAndGet(context, R.string.txtBankaHesapBilgileri, subject);
                holder = bankAccounts.get(0).accountHolder;
                bankName = bankAccounts.get(0).bankName;
                currencyCode = bankAccounts.get(0).currencySymbol;
                currencyName = bankAccounts.get(0).currencyName;
                swift = bankAccounts.get(0).swift;
                branchCode = bankAccounts.get(0).branchCode;
                branchName = bankAccounts.get(0).branchName;
                iban = bankAccounts.get(0).iban;
                accountNo = bankAccounts.get(0).accountNo;

                // Each non-empty field adds a blank line, a localized label, " : " and the value;
                // empty fields are left out, so a row without IBAN and SWIFT yields at most six
                // field lines.
                if (!TextUtils.isEmpty(holder)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtHesapSahibi))
                            .append(" : ").append(holder).toString();
                }
                if (!TextUtils.isEmpty(bankName)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtBankaAdi))
                            .append(" : ").append(bankName).toString();
                }
                // The currency line reads label : name ( code ), built in steps through UiHelper;
                // it depends only on the name being non-empty, even when the code is empty.
                if (!TextUtils.isEmpty(currencyName)){
                    StringBuilder currencyLine = UiHelper.newBuilderWithTwo(share, "\n\n");
                    UiHelper.appendStringResource(context, R.string.txtParaBirimi, currencyLine, " : ", currencyName);
                    share = UiHelper.appendThreeToString(currencyLine, " ( ", currencyCode, " )");
                }
                if (!TextUtils.isEmpty(branchCode)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtSubeKodu))
                            .append(" : ").append(branchCode).toString();
                }
                if (!TextUtils.isEmpty(branchName)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtSubeAdi))
                            .append(" : ").append(branchName).toString();
                }
                if (!TextUtils.isEmpty(accountNo)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtHesapNumarasi))
                            .append(" : ").append(accountNo).toString();
                }
                if (!TextUtils.isEmpty(iban)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtibanNumarasi))
                            .append(" : ").append(iban).toString();
                }
                if (!TextUtils.isEmpty(swift)){
                    share = UiHelper.newBuilderWithTwo(share, "\n\n").append(context.getResources().getString(R.string.txtSwiftKodu))
                            .append(" : ").append(swift).toString();
                }


                // trim strips the leading and trailing whitespace and line breaks from the
                // assembled text.
                String body = share.trim();
                // title stays empty, so EXTRA_SUBJECT is never put and only EXTRA_TEXT is shared.
                String title = "";

                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    if (!TextUtils.isEmpty(title))
                        i.putExtra(Intent.EXTRA_SUBJECT, title);
                    if (!TextUtils.isEmpty(body))
                        i.putExtra(Intent.EXTRA_TEXT, body);
                    // Any failure starting the chooser is logged and the tap has no visible
                    // effect.
                    mContext.startActivity(Intent.createChooser(i, mContext.getResources().getString(R.string.txtPaylas)));
                } catch (Exception e) {e.printStackTrace();}
            }
        });

        // Asks for confirmation first; only the confirm button touches the database, while the
        // cancel button just closes the dialog.
        ibtnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGuard.disableViewTemporarily(ibtnDelete, 200);

                UiHelper.createResourceDialog(context, R.string.uyrIslemSilinecek, dialogHelper, context.getResources().getString(R.string.uyrUyari), "uyari")
                        .setConfirmButton(context.getResources().getString(R.string.btnEvet), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                                // The loading dialog covers the delete, which runs synchronously
                                // inside the click handler.
                                Dialog dialog = dialogHelper.showLoading("");
                                dialog.show();
                                // A new helper is opened per delete and closed in finally, as in
                                // insert and update.
                                SQLiteOpenHelper dbHelper = new EvvanorDbHelper(bankAccountRepository.context);
                                int deletedRecords = 0;
                                SQLiteDatabase database = null;
                                try {
                                    database = dbHelper.getWritableDatabase();
                                    // Without an account id every bank account of the company is removed
                                    deletedRecords = bankAccountId > 0
                                            ? database.delete("cariBanka", "crid = ? AND cabid = ?",
                                            new String[]{"" + companyId, "" + bankAccountId})
                                            : database.delete("cariBanka", "crid = ? ", new String[]{"" + companyId});
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    dbHelper.close();
                                    if (database != null) database.close();
                                }
                                // The loading dialog is dismissed before reporting, whatever the
                                // delete returned.
                                dialog.dismiss();

                                // delete returns the number of removed rows; 0 means nothing
                                // matched and the failure message is posted.
                                if (deletedRecords > 0) {
                                    dialogHelper.showAlert(context.getResources().getString(R.string.uyrTebrikler),
                                            context.getResources().getString(R.string.uyrIslemBasarili), "onay");

                                    HashMap<String, String> nvs = new HashMap<>();
                                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), companyId, nvs, "crid");
                                    // After deleting, the host is sent to gitSayfaHesapDetay with
                                    // only crid, leaving this record's page.
                                    navigate(BankAccountFragment.this,"gitSayfaHesapDetay", nvs);

                                }
                                else {
                                    UiHelper.postResourceMessage(context, R.string.uyrIslemBasarisizTekrar, dialogHelper,
                                            context.getResources().getString(R.string.uyrUyari), "uyari");
                                }
                            }
                        })
                        .setCancelButton(context.getResources().getString(R.string.btnVazgec), new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog sDialog) {
                                sDialog.dismissWithAnimation();
                            }
                        })
                        .show();
            }
        });
    }

    /**
     * Loads the record like showViewForm, preselects its currency, prefills the fields, and wires
     * a close button back to view mode and a save button that validates and updates the row in
     * place.
     */
    public final void showEditForm(View view) {
        viewLayout.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        editLayout.setVisibility(View.VISIBLE);

        int[] selectedIndex = {0};
        TextInputEditText etHolder = view.findViewById(R.id.etFrgHspDtyBankaDznHspShp);
        TextInputEditText etBankName = view.findViewById(R.id.etFrgHspDtyBankaDznBnkAdi);
        TextInputEditText etBranchCode = view.findViewById(R.id.etFrgHspDtyBankaDznSubeKodu);
        TextInputEditText etBranchName = view.findViewById(R.id.etFrgHspDtyBankaDznSubeAdi);
        TextInputEditText etAccountNo = view.findViewById(R.id.etFrgHspDtyBankaDznHspNo);
        TextInputEditText etIban = view.findViewById(R.id.etFrgHspDtyBankaDznIban);
        TextInputEditText etSwift = view.findViewById(R.id.etFrgHspDtyBankaDznSwift);
        Spinner spnCurrency = view.findViewById(R.id.spnFrgHspDtyBankaDznKur);

        String holder = "";
        String accountNo = "";
        String bankName = "";
        String branch = "";
        String branchCode = "";
        String iban = "";
        String swift = "";
        int currencyId = 0;

        ArrayList<BankEntry> bankAccounts = new ArrayList<>();
        // Same query as the view form; the edit also uses only the first row.
        bankAccounts = bankAccountRepository.getBankAccounts(companyId, bankAccountId);
        if (bankAccounts.size() <= 0) {
            StringBuilder message = new StringBuilder();
            String title = context.getResources().getString(R.string.uyrUyari);
            UiHelper.appendResourceAndString(context, R.string.msjBilgiAlinamadi, message, "\n");
            SweetAlertDialog sdialog = dialogHelper.createAlert(
                    title,
                    UiHelper.appendResourceAndGet(context, R.string.uyrTekrarDeneyin, message),
                    "uyari");
            sdialog.show();
            sdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sDialog) {
                    sDialog.dismissWithAnimation();
                    navigate(BankAccountFragment.this,"kapat", null);
                }
            });
            return;
        }

        ArrayList<String> currenciesName = new ArrayList<>();
        // The stored currency id picks the spinner position; if it is not in the list, index 0
        // stays selected and is saved unless changed. Example: stored id 9 with list ids 1, 3, 7
        // selects the first entry.
        currencyId = bankAccounts.get(0).currencyId;

        for (int i = 0; i < currencies.size(); i++){
            if (currencies.get(i).entryNo == currencyId){
                selectedIndex[0] = i;
            }
            currenciesName.add(UiHelper.newBuilderWith("( ").append(currencies.get(i).recipient).append(" ) ").
                    append(currencies.get(i).body).append(" - ").append(currencies.get(i).subject).toString());
        }

        ArrayAdapter<String> currenciesSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, currenciesName);
        spnCurrency.setAdapter(currenciesSpinnerAdapter);
        // Positions stay aligned with currencies because the labels are built in the same loop
        // order.
        spnCurrency.setSelection(selectedIndex[0]);

        spnCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedIndex[0] = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        bankName = bankAccounts.get(0).bankName;
        accountNo = bankAccounts.get(0).accountNo;
        holder = bankAccounts.get(0).accountHolder;
        iban = bankAccounts.get(0).iban;
        branch = bankAccounts.get(0).branchName;
        branchCode = bankAccounts.get(0).branchCode;
        swift = bankAccounts.get(0).swift;
        // The fields are filled last; a refresh reruns this method and overwrites anything typed.
        etBankName.setText(bankName);
        etAccountNo.setText(accountNo);
        etHolder.setText(holder);
        etIban.setText(iban);
        etBranchName.setText(branch);
        etBranchCode.setText(branchCode);
        etSwift.setText(swift);

        Button btnClose = view.findViewById(R.id.btnFrgHspDtyBankaDznKapat);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to view mode with the same crid and cabid.
                HashMap<String, String> nvs = new HashMap<>();
                UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), companyId, nvs, "crid", ""),
                        bankAccountId, nvs, "cabid");
                nvs.put("islem","bilgi");

                // Calls navigator directly, unlike the other exits that go through navigate, so an
                // exception thrown here is not caught in this class.
                navigator.onResult("gitSayfaHspDtyBanka", nvs);
            }
        });

        Button saveButton = view.findViewById(R.id.btnFrgHspDtyBankaDznKaydet);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickGuard.disableButtonTemporarily(saveButton,200);
                String holder = null;
                String bankName = null;
                String branchCode = null;
                String branchName = null;
                String accountNo = null;
                String iban = null;
                String swift = null;
                int currencyId = 0;
                holder = etHolder.getText().toString().trim();
                bankName = etBankName.getText().toString().trim();
                branchCode = etBranchCode.getText().toString().trim();
                branchName = etBranchName.getText().toString().trim();
                accountNo = etAccountNo.getText().toString().trim();
                iban = etIban.getText().toString().toUpperCase().trim();
                swift = etSwift.getText().toString().trim();
                // Same precondition as in add mode: the currency list must not be empty.
                currencyId = currencies.get(selectedIndex[0]).entryNo;

                // Same checks in the same order as the add form; unlike add, no quota is checked
                // or consumed for an update.
                if (currencyId <= 0) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)), "uyari");
                    spnCurrency.requestFocus();
                    spnCurrency.performClick();
                    return;
                }
                if (TextUtils.isEmpty(holder)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtAdiSoyadi)), "uyari");
                    etHolder.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(bankName)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtBankaAdi)), "uyari");
                    etBankName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(branchName)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtSubeAdi)), "uyari");
                    etBranchName.requestFocus();
                    return;
                }
                if (TextUtils.isEmpty(accountNo)) {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrAlaniBosHatali, getString(R.string.txtHesapNumarasi)), "uyari");
                    etAccountNo.requestFocus();
                    return;
                }

                SweetAlertDialog wDialog = dialogHelper.showLoading("");
                wDialog.show();

                SQLiteOpenHelper dbHelper = new EvvanorDbHelper(bankAccountRepository.context);
                int rowsAffected = 0;
                // Also requires a positive bankAccountId, so the update always targets one record
                // by crid and cabid.
                if (companyId > 0 && bankAccountId > 0 && currencyId > 0 && !TextUtils.isEmpty(holder)
                        && !TextUtils.isEmpty(bankName) && !TextUtils.isEmpty(branchName) && !TextUtils.isEmpty(accountNo)) {
                    SQLiteDatabase database = null;
                    try {
                        database = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("kurid", currencyId);
                        values.put("cabHesapSahip", holder);
                        values.put("cabBankaAdi", bankName);
                        values.put("cabSubeAdi", branchName);
                        values.put("cabSubeKodu", branchCode);
                        values.put("cabHesapNo", accountNo);
                        values.put("cabibanNo", iban);
                        values.put("cabSwift", swift);
                        // crid is not among the values, so the row stays with its company; update
                        // returns how many rows changed, and 0 when the record no longer exists.
                        rowsAffected = database.update("cariBanka", values, "crid = ? AND cabid = ?",
                                new String[]{"" + companyId, "" + bankAccountId});
                        values.clear();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        dbHelper.close();
                        if (database != null) database.close();
                    }
                }
                dialogHelper.dismiss();
                // Zero changed rows shows the failure alert and leaves the input in the fields for
                // another try.
                if (rowsAffected > 0) {
                    SweetAlertDialog sdialog = UiHelper.createResourceDialog(context, R.string.uyrGuncellemeBasarili, dialogHelper,
                            context.getResources().getString(R.string.uyrTebrikler), "onay");

                    sdialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            sDialog.dismissWithAnimation();

                            HashMap<String, String> nvs = new HashMap<>();
                            UiHelper.appendAndPutValue(UiHelper.appendAndPutInt(UiHelper.newBuilderWith(""), companyId, nvs, "crid", ""),
                                    bankAccountId, nvs, "cabid");
                            // On success the host is sent back to view mode for the same record.
                            nvs.put("islem","bilgi");

                            navigate(BankAccountFragment.this,"gitSayfaHspDtyBanka", nvs);

                        }
                    }).show();


                }
                else {
                    dialogHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                    return;
                }
            }
        });

    }

    /**
     * Forwards to the host's onResult and logs any exception, including one from a null navigator,
     * so a failing navigation never reaches the caller.
     */
    public static void navigate(BankAccountFragment fragment, String destination, HashMap<String, String> params)
    {
        try {
            fragment.navigator.onResult(destination, params);
        } catch (Exception e) {e.printStackTrace();}
    }

}
