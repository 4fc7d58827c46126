/*
 * Lets the user add a new expense or edit an existing one, with a name, a description, a
 * non-negative limit and a currency chosen from a spinner. onCreateView inflates one layout that
 * holds both forms, hides both, and hands off to loadForm. loadForm waits for viewReady, builds
 * the repositories and the dialog helper, then reads the arguments map to pick showEditForm or
 * showAddForm. Each form fills its spinner from CurrencyDao and writes the user's choice into the
 * shared currencyId field, which its save handler checks before writing a "gider" row directly
 * through EvvanorDbHelper. After a successful save, control goes back to the host activity through
 * openPage.
 */
package app.expense.ui;

import android.content.ContentValues;
import android.content.Context;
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

import androidx.fragment.app.Fragment;

import app.data.dao.CurrencyDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.evvanor.db.TokenManager;
import app.currency.CommonUtils;
import app.data.cashflow.CashflowRecord;
import app.data.dao.LicenseQuotaDao;
import app.data.reminder.ReminderEntry;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

public class ExpenseFormFragment extends Fragment {

    /**
     * Used for the DAOs, the dialog helper and the spinner adapters that loadForm and the two
     * forms create, so it has to be set before loadForm gets past its viewReady check.
     */
    public Context context;
    /**
     * Holds the host activity, cast in onCreateView; the activity must implement ResultListener or
     * that cast throws.
     */
    public ResultListener navigator;
    public LinearLayout addLayout,editLayout;
    public CommonUtils clickGuard=new CommonUtils();
    public ExpenseDao expenseRepository;
    public TokenManager currencyRepository;
    /**
     * Gate read by loadForm: while it is false, loadForm only reschedules itself and builds
     * nothing.
     */
    public boolean viewReady=false;
    /**
     * Read by loadForm: "islem" equal to "duzenle" selects the edit form for the id in "gidid",
     * and any other value or a missing key selects the add form. A null map throws inside
     * loadForm's try and is only printed, so neither form appears.
     */
    public HashMap<String, String> arguments;
    /**
     * selectedCurrencyIndex is the spinner position shown first and expenseId identifies the row
     * being edited. currencyId is set to 0 by loadForm and changed only by a spinner's selection
     * listener.
     */
    public int selectedCurrencyIndex,expenseId,currencyId;
    public AlertHelper dialogHelper;
    /**
     * Currency rows behind the active spinner; list positions match spinner positions, and the
     * selection listeners depend on that.
     */
    public ArrayList<ReminderEntry> currencyList;


    /**
     * Passes a page key and its parameters to the host activity. Any exception from the call,
     * including one from a null navigator, is printed and swallowed, so a failed navigation leaves
     * the current form on screen.
     */
    public static void openPage(ExpenseFormFragment fragment, String openPage, HashMap params) {
        try {
            fragment.navigator.onResult(openPage, params);
        }catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout holds both the add section and the edit section; only one of them is made
        // visible later.
        View v= inflater.inflate(R.layout.fragment_giderler_ekle, container, false);
        navigator=(ResultListener)getActivity();
        LinearLayout paytypeForm=v.findViewById(R.id.lytFrgGiderlerEkle);
        LinearLayout payForm=v.findViewById(R.id.lytFrgGiderlerDuzenle);
        // Both sections start hidden so nothing shows until loadForm decides which one applies; if
        // loadForm fails, both stay hidden.
        addLayout=paytypeForm;editLayout=payForm;editLayout.setVisibility(View.GONE);addLayout.setVisibility(View.GONE);
        loadForm(v);

        return v;
    }

    /** Shows the single-expense edit form. */
    public final void showEditForm(View root){
        addLayout.setVisibility(View.GONE);editLayout.setVisibility(View.VISIBLE);
        final Spinner spnrCurrency=root.findViewById(R.id.spnFrgGiderlerDuzenleKur);
        final TextInputEditText  etName=root.findViewById(R.id.etFrgGiderlerDuzenleAdi);
        final TextInputEditText  etInfo=root.findViewById(R.id.etFrgGiderlerDuzenleAck);
        final TextInputEditText etLimit=root.findViewById(R.id.etFrgGiderlerDuzenleLimit);
        final Button btnClose=root.findViewById(R.id.btnFrgGiderlerDuzenleKapat);
        final Button btnSave=root.findViewById(R.id.btnFrgGiderlerDuzenleKaydet);
        ArrayList<CashflowRecord> expenseList=new ArrayList<>();
        // Only the first returned record is used. An empty result falls through to the
        // "information could not be read" alert at the end of this method.
        expenseList=expenseRepository.findExpenses(expenseId,0);
        if(expenseList.size()>0){
            // The limit keeps its fraction, so a stored 12.75 is shown and saved back as 12.75.
            String oldLimit=BigDecimal.valueOf(expenseList.get(0).amount).stripTrailingZeros().toPlainString();
            etName.setText(expenseList.get(0).source);
            etInfo.setText(expenseList.get(0).destination);
            etLimit.setText(oldLimit+"");
            currencyList=new ArrayList<>();
            // The record's periodId holds the currency the expense was saved with. It is matched
            // against each currency's entryNo to preselect the spinner, and later compared with
            // currencyId to detect a currency change.
            final int oldCurrencyId=expenseList.get(0).periodId;
            currencyList=new CurrencyDao(currencyRepository.context).listCurrencies(0);
            if(currencyList!=null && currencyList.size()>0){
                ArrayList<String> lCurrencyList=new ArrayList<>();
                for(int i=0;i<currencyList.size();i++){
                    // If no currency matches, selectedCurrencyIndex keeps whatever value the field
                    // already held, which is 0 for the first form opened.
                    if(currencyList.get(i).entryNo==oldCurrencyId){selectedCurrencyIndex=i;}
                    // Each spinner label reads "( recipient ) body - subject", built from the
                    // currency row at the same position.
                    lCurrencyList.add(new StringBuilder().append("( ").append(currencyList.get(i).recipient).append(" ) ")
                            .append(currencyList.get(i).body).append(" - ").append(currencyList.get(i).subject).toString());
                }
                ArrayAdapter<String> currencySpinnerAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, lCurrencyList);
                spnrCurrency.setAdapter(currencySpinnerAdapter);
                // The Spinner reports this initial selection to the listener below after layout,
                // which is how currencyId gets its first non-zero value; a save tapped before that
                // sees 0 and gets the currency alert.
                spnrCurrency.setSelection(selectedCurrencyIndex);
                spnrCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // currencyId is read straight from the list at the spinner position, so
                        // the list and the adapter labels must stay in the same order.
                        currencyId= currencyList.get(position).entryNo;
                        String currencySubject=currencyList.get(position).subject;
                    }
                    @Override public void onNothingSelected(AdapterView<?> parent) { }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        HashMap<String, String> param=new HashMap<String, String>();
                        // Closing without saving returns to the general page in info mode for this
                        // same expense.
                        param.put("islem","bilgi");
                        param.put("gidid",expenseId+"");
                        openPage(ExpenseFormFragment.this,"genel",param);
                    }
                });
                btnSave.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickGuard.disableButtonTemporarily(btnSave,200);
                        String expenseName=etName.getText().toString(),expenseInfo=etInfo.getText().toString(),writtenLimit=etLimit.getText().toString();
                        int affectedRowCount=0;
                        // A decimal comma counts as a point. Any text that is not a plain decimal
                        // number, such as one with a minus sign, becomes "0"; "12.5" and "12,5"
                        // are kept.
                        writtenLimit=writtenLimit.replace(',','.');
                        if(TextUtils.isEmpty(writtenLimit)||!writtenLimit.matches("\\d+(\\.\\d*)?|\\.\\d+")){writtenLimit="0";}
                        // The regex check above makes sure parseDouble only gets digits with at
                        // most one point, so it cannot throw here. For example, "1,5" becomes 1.5,
                        // "-3" becomes 0.0 and "12." becomes 12.0.
                        double expenseLimit=Double.parseDouble(writtenLimit);
                        // The name is checked before the currency, so when both are missing only
                        // the name alert appears.
                        if(TextUtils.isEmpty(expenseName))
                        {dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.uyrAlaniBosHatali,getString(R.string.txtGiderAdi)),"uyari");etName.requestFocus();}
                        else if(currencyId<=0)
                        {dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.uyrAlaniBosHatali,getString(R.string.txtParaBirimi)),"uyari");spnrCurrency.requestFocus();spnrCurrency.performClick();}
                        else{
                            // Keeps the stored limit at zero or above: any value not greater than
                            // 0 is written as 0.
                            if(TextUtils.isEmpty(writtenLimit)){expenseLimit=0; }
                            else if(expenseLimit>0){}else{expenseLimit=0;}
                            // Every path below dismisses this loading dialog before it shows a
                            // result alert.
                            dialogHelper.showLoading("").show();
                            // A currency change is refused when countExpenses reports any rows for
                            // this expense. In that case the early return skips the update and the
                            // stored row stays as it was.
                            if (oldCurrencyId!=currencyId){
                                int currencyUsage=expenseRepository.countExpenses(expenseId);
                                if (currencyUsage>0){
                                    StringBuilder alertMessage=new StringBuilder();
                                    alertMessage.append(context.getResources().getString(R.string.uyrIslemiBasarisiz,getString(R.string.txtDuzenle)));
                                    alertMessage.append("\n");alertMessage.append(context.getResources().getString(R.string.uyrParaBirimiIslemiVar));alertMessage.append("\n");
                                    alertMessage.append(context.getResources().getString(R.string.uyrParaBirimiIslemiSil));
                                    String msgParaBirimiFotoCekmemeli = alertMessage.toString();
                                    dialogHelper.dismiss();
                                    dialogHelper.showAlert(getString(R.string.uyrUyari), msgParaBirimiFotoCekmemeli, "uyari");
                                    return;
                                }
                            }
                            // Update the expense row
                            SQLiteOpenHelper dbHelper=new EvvanorDbHelper(expenseRepository.context);
                            // Repeats the earlier checks and also requires a positive row id; if
                            // any check fails, affectedRowCount stays 0 and the failure alert
                            // shows.
                            if(expenseId>0 && currencyId>0 && !TextUtils.isEmpty(expenseName)){
                                SQLiteDatabase db=null;
                                try{
                                    db=dbHelper.getWritableDatabase();
                                    ContentValues values=new ContentValues();
                                    values.put("kurid",Integer.valueOf(currencyId));
                                    values.put("rsmid",Integer.valueOf(0));
                                    values.put("gidAdi",expenseName);
                                    values.put("gidAciklama",expenseInfo);
                                    values.put("gidTutar",Double.valueOf(expenseLimit));
                                    // update returns the number of matched rows, which is 0 when
                                    // no row has this gidid; an exception caught below also leaves
                                    // the count at 0.
                                    affectedRowCount=db.update("gider",values,"gidid = ?",new String[]{expenseId+""});
                                    values.clear();
                                }catch(Exception ex){
                                    ex.printStackTrace();
                                }finally{
                                    // The helper and the database handle are closed on every path,
                                    // including after an exception.
                                    dbHelper.close();
                                    // If getWritableDatabase threw, db is still null here, so it is
                                    // closed only when it was opened.
                                    if (db != null) db.close();
                                }
                            }
                            dialogHelper.dismiss();
                            // Success means at least one row changed. Its confirm button returns
                            // to the general page showing this expense.
                            if(affectedRowCount>0){
                                dialogHelper.createAlert(getString(R.string.uyrTebrikler),getString(R.string.uyrGuncellemeBasarili),"onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {@Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    HashMap<String, String> param=new HashMap<String, String>();
                                    param.put("islem","bilgi");
                                    param.put("gidid",expenseId+"");
                                    openPage(ExpenseFormFragment.this,"genel",param);
                                }}).show();
                            }else{dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.uyrIslemBasarisizTekrar),"uyari");}
                        }
                    }
                });

            }else{dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.uyrIslemiBasarisizTekrar,getString(R.string.txtParaBirimi)),"uyari");}
        }else{dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi),"uyari");}
    }

    /** Shows the single-expense add form. */
    public final void showAddForm(View root){
        addLayout.setVisibility(View.VISIBLE);editLayout.setVisibility(View.GONE);
        final Spinner spnrCurrency=root.findViewById(R.id.spnFrgGiderlerEkleKur);
        final TextInputEditText  etName=root.findViewById(R.id.etFrgGiderlerEkleAdi);
        final TextInputEditText  etInfo=root.findViewById(R.id.etFrgGiderlerEkleAck);
        final TextInputEditText etLimit=root.findViewById(R.id.etFrgGiderlerEkleLimit);
        final Button btnSave=root.findViewById(R.id.btnFrgGiderlerEkleKaydet);
        currencyList=new ArrayList<>();
        LicenseQuotaDao controlRepository= new LicenseQuotaDao(currencyRepository.context);
        // The default currency id comes from the "varsayilan_kur_id" setting and is used only to
        // preselect the spinner. If the value is not an integer, parseInt throws and loadForm's
        // catch prints it; by then the add section is visible but no handlers are attached.
        int oldCurrencyId=Integer.parseInt(controlRepository.getSettingValue("varsayilan_kur_id"));
        currencyList=new CurrencyDao(currencyRepository.context).listCurrencies(0);
        if(currencyList!=null && currencyList.size()>0){
            ArrayList<String> lCurrencyList=new ArrayList<>();
            for(int i=0;i<currencyList.size();i++){
                if(currencyList.get(i).entryNo==oldCurrencyId){selectedCurrencyIndex=i;}
                lCurrencyList.add(new StringBuilder().append("( ").append(currencyList.get(i).recipient).append(" ) ")
                        .append(currencyList.get(i).body).append(" - ").append(currencyList.get(i).subject).toString());
            }
            ArrayAdapter<String> currencySpinnerAdapter=new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, lCurrencyList);
            spnrCurrency.setAdapter(currencySpinnerAdapter);
            spnrCurrency.setSelection(selectedCurrencyIndex);
            spnrCurrency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    currencyId= currencyList.get(position).entryNo;
                    String currencySubject=currencyList.get(position).subject;
                }
                @Override public void onNothingSelected(AdapterView<?> parent) { }
            });

            btnSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickGuard.disableButtonTemporarily(btnSave, 200);
                    String expenseName = etName.getText().toString(), expenseInfo = etInfo.getText().toString(), writtenLimit = etLimit.getText().toString();
                    int addedRowCount = 0;
                    // Same rule as the edit form: only plain decimal numbers survive, anything
                    // else becomes "0".
                    writtenLimit = writtenLimit.replace(',', '.');
                    if (TextUtils.isEmpty(writtenLimit) || !writtenLimit.matches("\\d+(\\.\\d*)?|\\.\\d+")) {
                        writtenLimit = "0";
                    }
                    // The limit text goes through the same clean-up as in the edit form, so this
                    // parse cannot throw either.
                    double expenseLimit = Double.parseDouble(writtenLimit);
                    if (TextUtils.isEmpty(expenseName)) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtGiderAdi)), "uyari");
                        etName.requestFocus();
                    } else if (currencyId <= 0) {
                        dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrAlaniBosHatali, getString(R.string.txtParaBirimi)), "uyari");
                        spnrCurrency.requestFocus();
                        spnrCurrency.performClick();
                    } else {
                        if (TextUtils.isEmpty(writtenLimit)) {
                            expenseLimit = 0;
                        } else if (expenseLimit > 0) {
                        } else {
                            expenseLimit = 0;
                        }
                        // The loading dialog is kept in a variable so the quota branch can cancel
                        // it directly.
                        SweetAlertDialog loadingAlert = dialogHelper.showLoading("");
                        loadingAlert.show();
                        // The remaining record quota is checked before any database work. At 0 or
                        // below nothing is inserted and the "jeton" alert is shown instead.
                        int remainingQuotaCount = currencyRepository.getRemainingRecords();
                        if (remainingQuotaCount <= 0) {
                            loadingAlert.cancel();
                            dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjJetonKalmadi), "jeton");
                        } else {
                            // Insert the new expense row
                            SQLiteOpenHelper dbHelper = new EvvanorDbHelper(expenseRepository.context);
                            // currencyId and the name already passed validation above; this
                            // repeats those checks right before the write.
                            if (currencyId > 0 && !TextUtils.isEmpty(expenseName)) {
                                SQLiteDatabase db = null;
                                try {
                                    db = dbHelper.getWritableDatabase();
                                    ContentValues values = new ContentValues();
                                    values.put("kurid", Integer.valueOf(currencyId));
                                    values.put("rsmid", Integer.valueOf(0));
                                    values.put("gidAdi", expenseName);
                                    values.put("gidAciklama", expenseInfo);
                                    values.put("gidTutar", Double.valueOf(expenseLimit));
                                    // insert returns the new row id, or -1 when SQLite reports an
                                    // error, so only a positive id counts as success. An exception
                                    // leaves addedRowCount at 0.
                                    long insertedId = db.insert("gider", null, values);
                                    values.clear();
                                    addedRowCount = (int) insertedId;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                } finally {
                                    dbHelper.close();
                                    if (db != null) db.close();
                                }
                            }
                            dialogHelper.dismiss();
                            if (addedRowCount > 0) {
                                // A record is spent only after a successful insert, so the
                                // quota stays untouched when the insert fails.
                                currencyRepository.useRecord();
                                dialogHelper.createAlert(getString(R.string.uyrTebrikler), getString(R.string.uyrKayitBasarili), "onay").setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {@Override public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismissWithAnimation();
                                    HashMap<String, String> param=new HashMap<String, String>();
                                    // After a successful insert, the confirm button reopens the
                                    // add page with "islem" set to "ekle", giving an empty form
                                    // for the next expense.
                                    param.put("islem","ekle");
                                    openPage(ExpenseFormFragment.this,"gitGiderlerEkle",param);
                                }}).show();
                            } else {
                                // Shown when the insert failed; the quota is not touched on this
                                // path.
                                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemBasarisizTekrar), "uyari");
                            }
                        }
                    }
                }
            });
        }else{dialogHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.uyrIslemiBasarisizTekrar,getString(R.string.txtParaBirimi)),"uyari");}
    }

    /**
     * Static entry point used by loadForm's delayed retry to run loadForm again on the same view.
     */
    public static void refreshView(ExpenseFormFragment fragment, View v) {
        fragment.loadForm(v);
    }

    /** Waits until the view is ready, then shows the edit or add form depending on the arguments. */
    public final void loadForm(View v){
        // Until viewReady is set, this retries every 200 ms with no limit, so a flag that never
        // becomes true keeps polling for as long as this view is the fragment's view.
        if(!viewReady){new Handler().postDelayed(new Runnable() {public void run() {if (getView() != v) return; refreshView(ExpenseFormFragment.this, v);}}, 200);return;}
        // The repositories and the dialog helper are rebuilt on each call, and expenseId and
        // currencyId go back to 0, so values from an earlier form never carry over into this one.
        expenseRepository=new ExpenseDao(context);currencyRepository=new TokenManager(context);dialogHelper=new AlertHelper(context);expenseId=0;currencyId=0;
        try{
            // Objects.equals accepts a missing "islem" key without throwing, and a missing key
            // selects the add form.
            if(Objects.equals(arguments.get("islem"),"duzenle")){
                // A missing "gidid" makes requireNonNull throw, and a non-numeric one makes
                // parseInt throw. Both end up in the catch below with both sections still hidden.
                expenseId=Integer.parseInt(Objects.requireNonNull(arguments.get("gidid")));
                // An id of 0 or below shows a "could not load, try again" alert. Its confirm
                // button goes back to the general page with no parameters.
                if (expenseId<=0){
                    SweetAlertDialog alertError=dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari),
                            context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                    alertError.show();alertError.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override public void onClick(SweetAlertDialog sdAlert) {sdAlert.dismissWithAnimation();openPage(ExpenseFormFragment.this, "genel",null);}
                    });
                }else{
                    showEditForm(v);
                }
            }else{showAddForm(v);}
        }catch(Exception exx){
            exx.printStackTrace();
        }
    }

}
