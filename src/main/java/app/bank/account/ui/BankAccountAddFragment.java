/*
 * Form screen that saves a new bank account row for the bank whose id arrives in the arguments map
 * under banid. onCreateView inflates the layout and calls initialize, which keeps re-posting
 * itself every 200 ms until viewReady is true. After that it builds the token, bank and alert
 * helpers from context and, for a positive bankId, calls bindForm. bindForm fills the currency
 * spinner from the currency list, preselects the configured default and wires the save button.
 * Saving validates the fields, spends record tokens on a new cash box when the currency has none
 * and on the account row itself, then reports back through the activity's ResultListener.
 */
package app.bank.account.ui;

import android.content.ContentValues;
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
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.data.dao.CurrencyDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.TokenManager;
import app.bank.query.BankAccountLoader;
import app.data.dao.CashDao;
import app.data.dao.LicenseQuotaDao;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class BankAccountAddFragment extends Fragment {
    public BankAccountLoader bankStore;
    public TokenManager repository;
    /**
     * Must be set by the host before viewReady turns true: initialize builds repository, bankStore
     * and alerts from it, and bindForm uses it for the spinner adapter.
     */
    public Context context;
    public int bankId;
    public AlertHelper alerts;
    /**
     * Read only for the banid key. A missing or non-numeric value makes initialize throw inside
     * its try block, so the form stays unbound and no alert is shown.
     */
    public HashMap<String, String> arguments;
    /**
     * Id of the currency picked in the spinner. It stays 0 until onItemSelected runs, and the save
     * handler rejects values of 0 or below.
     */
    public int currencyId;
    public ResultListener navigator;
    public LinearLayout rootLayout;
    /**
     * Gate for initialize: while it is false, initialize only schedules another attempt and
     * touches nothing else.
     */
    public boolean viewReady=false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_banka_hesap_ekle, container, false);
        // The host activity must implement ResultListener or this cast throws ClassCastException;
        // navigator carries every later navigation request.
        navigator = (ResultListener) getActivity();
        rootLayout=view.findViewById(R.id.lytFrgBankaHspEkle);
        // Called before the view is returned, so getView() is still null at this point; that is
        // why the not-ready path defers its work through a Handler instead of checking the view
        // now.
        initialize(view);
        return view;
    }
    /**
     * Runs only from initialize, inside its try block, so a failure here, such as a non-numeric
     * default currency setting, is printed and leaves the save button without a listener.
     */
    public final void bindForm(View rootView) {
        final TextInputEditText hesapSahibiAdiInput = rootView.findViewById(R.id.etFrgBankaHspEkleUnvan);
        final TextInputEditText hesapAdiInput = rootView.findViewById(R.id.etFrgBankaHspEkleHesapAdi);
        final TextInputEditText subeKoduInput = rootView.findViewById(R.id.etFrgBankaHspEkleSubeKodu);
        final TextInputEditText subeAdiInput = rootView.findViewById(R.id.etFrgBankaHspEkleSubeAdi);
        final TextInputEditText hesapNoInput = rootView.findViewById(R.id.etFrgBankaHspEkleHesapNo);
        final TextInputEditText ibanNoInput = rootView.findViewById(R.id.etFrgBankaHspEkleIban);
        final TextInputEditText swiftCodeInput = rootView.findViewById(R.id.etFrgBankaHspEkleSwift);
        final Spinner spnKurInput = rootView.findViewById(R.id.spnFrgBankaHspEkleKur);
        final Button btnKaydetInput = rootView.findViewById(R.id.btnFrgBankaHspEkleKaydet);
        final ArrayList<ReminderEntry> kurItems = new ArrayList<>();
        TokenManager rdbm = repository;
        // The varsayilan_kur_id setting gives the default currency id; Integer.parseInt throws
        // NumberFormatException if it is empty or not a number.
        int sistemsKurId = Integer.parseInt(new LicenseQuotaDao(rdbm.context).getSettingValue("varsayilan_kur_id"));
        rdbm = repository;
        final ArrayList<ReminderEntry> kurlar = new CurrencyDao(rdbm.context).listCurrencies(0);
        /* SPİNNER UPDATE TUTAR BİRİM */
        if(kurlar.size()>0){
            // Defaults to the first entry when no currency matches the default id; with duplicate
            // ids the last match wins because the loop keeps overwriting. Example: entryNo values
            // 1, 2, 3 with default 2 give index 1.
            int selectionIndex=0;
            ArrayList<String> spinnerKurlar=new ArrayList<>();
            for(int bir=0;bir<kurlar.size();bir++){
                if(kurlar.get(bir).entryNo==sistemsKurId)
                    selectionIndex=bir;
                // Each label reads ( recipient ) body - subject from the entry fields and is added
                // in the same order as kurlar, so a spinner position indexes straight back into
                // kurlar.
                spinnerKurlar.add(UiHelper.newBuilderWith("( ").append(kurlar.get(bir).recipient).append(" ) ")
                        .append(kurlar.get(bir).body).append(" - ").append(kurlar.get(bir).subject).toString());
            }
            spnKurInput.setAdapter(new ArrayAdapter<>(context,
                    android.R.layout.simple_spinner_dropdown_item, spinnerKurlar));
            // Android delivers this initial selection to onItemSelected after layout, which is how
            // currencyId receives the default without a user tap.
            spnKurInput.setSelection(selectionIndex);
            spnKurInput.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // arg2 is the selected position, valid in kurlar because the adapter list was
                    // built from it index by index.
                    currencyId=kurlar.get(arg2).entryNo;
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        }else{
            // With no currencies the method returns before the save listener is attached, so the
            // button then does nothing.
            alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar,
                    getString(R.string.txtParaBirimi)), "uyari");
            return;
        }
        btnKaydetInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accountOwner = Objects.requireNonNull(hesapSahibiAdiInput.getText()).toString();
                final String accountName = Objects.requireNonNull(hesapAdiInput.getText()).toString();
                final String accountNumber = Objects.requireNonNull(hesapNoInput.getText()).toString();
                final String accountIban = Objects.requireNonNull(ibanNoInput.getText()).toString();
                final String accountBranch = Objects.requireNonNull(subeAdiInput.getText()).toString();
                final String accountBranchCode = Objects.requireNonNull(subeKoduInput.getText()).toString();
                final String accountSwift = Objects.requireNonNull(swiftCodeInput.getText()).toString();
                // Checks run in the order owner, account name, account number, currency; only the
                // first failing field is reported and focused. IBAN, branch, branch code and SWIFT
                // may stay empty.
                if (TextUtils.isEmpty(accountOwner)) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtHesapSahibi)), "uyari");
                    hesapSahibiAdiInput.requestFocus();
                } else if (TextUtils.isEmpty(accountName)) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtHesapAdi)), "uyari");
                    hesapAdiInput.requestFocus();
                } else if (TextUtils.isEmpty(accountNumber)) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtHesapNumarasi)), "uyari");
                    hesapNoInput.requestFocus();
                } else if (currencyId<=0) {
                    alerts.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali,
                            getString(R.string.txtGrupAdi)), "uyari");
                    spnKurInput.requestFocus();
                    // performClick opens the spinner dropdown so the user can pick a currency
                    // straight away.
                    spnKurInput.performClick();
                }else {
                    final SweetAlertDialog alertDialog = alerts.showLoading("");
                    alertDialog.show();
                    final TokenManager tokenManager=repository;
                    // Remaining record tokens; a value of zero or less skips all writes and shows
                    // the jeton alert in the else branch.
                    int elmi=tokenManager.getRemainingRecords();
                    if(elmi>0) {
                        Context ctx = context;
                        int kurId = currencyId;
                        // A value of 0 or less from findCashId is taken to mean that no cash box
                        // exists for this currency yet.
                        int kasaId = new CashDao(ctx).findCashId(kurId);
                        int kasaid = 0;
                        // a cash box is created for the currency if none exists yet
                        if (kasaId <= 0) {
                            String kasaAdi = getString(R.string.txtKasa);
                            kasaid = new CashDao(ctx).insertCash(kurId, kasaAdi);
                            if (kasaid > 0) {
                                // A token is spent only when the cash box insert returns a
                                // positive id.
                                tokenManager.useRecord();
                            }
                        }
                        // Re-read after the cash box step, because that step may have spent the
                        // last token. Example: 1 token left and no cash box for the currency; the
                        // box takes it, this reads 0, and the account is not saved.
                        if(repository.getRemainingRecords()<=0){
                            alertDialog.cancel();
                            alerts.showAlert(getString(R.string.uyrUyari),getString(R.string.msjJetonKalmadi), "jeton");
                            return;
                        }
                        BankAccountLoader dbHelper = bankStore;
                        int bankId = BankAccountAddFragment.this.bankId;
                        kurId = currencyId;
                        Context dbContext = dbHelper.context;
                        EvvanorDbHelper openHelper = new EvvanorDbHelper(dbContext);
                        int result = 0;
                        // Repeats the required-field checks and adds bankId and kurId, so an
                        // invalid state skips the insert with result 0 and shows the failure
                        // alert.
                        if (bankId > 0 && kurId > 0 && !TextUtils.isEmpty(accountName) &&
                                !TextUtils.isEmpty(accountOwner) && !TextUtils.isEmpty(accountNumber)) {
                            SQLiteDatabase db = null;
                            try {
                                db = openHelper.getWritableDatabase();
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("banid", bankId);
                                contentValues.put("kurid", kurId);
                                contentValues.put("bahSahip", accountOwner);
                                contentValues.put("bahAdi", accountName);
                                contentValues.put("bahNo", accountNumber);
                                contentValues.put("bahIban", accountIban);
                                contentValues.put("bahSube", accountBranch);
                                contentValues.put("bahSubeKodu", accountBranchCode);
                                contentValues.put("bahSwift", accountSwift);
                                // SQLiteDatabase.insert returns the new row id or -1 on error;
                                // only a positive value counts as saved below.
                                result = (int) db.insert("bankaHesap", null, contentValues);
                                contentValues.clear();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                openHelper.close();
                                if (db != null) db.close();
                            }
                        }
                        alerts.dismiss();
                        if (result > 0) {
                            // The account row costs one token of its own, so a save that also
                            // created a cash box spends two.
                            BankAccountAddFragment.this.repository.useRecord();
                            alerts.createAlert(getString(R.string.uyrTebrikler),
                                    getString(R.string.uyrKayitBasarili), "onay")
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            // The confirm button rebuilds the same islem=ekle and
                                            // banid arguments that AddBankClickListener sends,
                                            // with the same gitBankaHesapEkle action.
                                            HashMap<String,String> args = UiHelper.dismissAndCreateMap(sDialog, "islem", "ekle");
                                            UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""),
                                                    BankAccountAddFragment.this.bankId,args,"banid"
                                            );
                                            try {
                                                navigator.onResult("gitBankaHesapEkle",args);
                                            }catch(Exception e){
                                                e.printStackTrace();
                                            }
                                        }
                                    }).show();
                        } else {
                            alerts.showAlert(getString(R.string.uyrUyari),
                                    getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                        }
                    }else{
                        alertDialog.cancel();
                        alerts.showAlert(getString(R.string.uyrUyari),getString(R.string.msjJetonKalmadi), "jeton");
                    }
                }
            }
        });
    }
    /**
     * Once viewReady is true, creates the helpers from context, resets bankId and currencyId, and
     * reads banid from arguments. A positive id binds the form; 0 or a negative id shows an alert
     * whose confirm navigates with gitBanka.
     */
    public final void initialize(View rootView) {
        // retried every 200 ms until the view is marked ready
        if(!viewReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Ends the retry loop once the fragment's view is gone or has been replaced,
                    // so a stale view is never bound.
                    if (getView() != rootView) return;
                    reinitialize(BankAccountAddFragment.this,rootView);
                }
            },200);
            return;
        }
        repository=new TokenManager(context);
        bankStore =new BankAccountLoader(context);
        alerts=new AlertHelper(context);
        // Reset before parsing so that a failed parse leaves bankId at 0.
        bankId=0;
        currencyId=0;
        try {
            bankId = Integer.parseInt(Objects.requireNonNull(arguments.get("banid")));
            if(bankId>0) {
                bindForm(rootView);
            }else{
                SweetAlertDialog sDialog=alerts.createAlert(
                        context.getResources().getString(R.string.uyrUyari),
                        context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+
                                context.getResources().getString(R.string.uyrTekrarDeneyin),"uyari"
                );
                sDialog.show();
                sDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                        sweetAlertDialog.dismissWithAnimation();
                        navigateTo(BankAccountAddFragment.this,"gitBanka",null);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Static bridge the delayed Runnable uses to re-enter initialize on the same fragment and
     * view.
     */
    public static void reinitialize(final BankAccountAddFragment fragment, final View rootView){
        fragment.initialize(rootView);
    }
    /**
     * Sends action to the activity's ResultListener. The args parameter is not forwarded and null
     * is passed in its place; any exception from the listener is printed.
     */
    public static void navigateTo(final BankAccountAddFragment fragment, final String action, final HashMap<String,String> args){
        try {
            fragment.navigator.onResult(action,null);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
