/*
 * Account edit screen. It inflates the form and waits until the fragment is marked initialized. It
 * then loads the account named by the "crid" entry of params and fills four text fields, plus a
 * currency spinner and a group spinner. The spinner callbacks store the chosen ids in public
 * fields. AccountUpdateClickListener reads those ids, the text fields and accountId when the
 * update button is pressed. params and context are read here but not assigned here, so both must
 * be set before loading starts.
 */
package app.account.phone;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.account.dao.AccountGroupDao;
import app.data.bill.Account;
import app.data.bill.BillSummary;
import app.data.dao.CurrencyDao;
import app.data.dao.LicenseQuotaDao;
import app.data.reminder.ReminderEntry;
import app.db.contact.CustomerContactDao;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

public class AccountDetailEditFragment extends androidx.fragment.app.Fragment {
    /**
     * Screen arguments. loadAccount parses the account id from the "crid" key as a decimal string.
     */
    public HashMap<String, String> params;
    public Context context;
    public CustomerContactDao accountRepository;
    public LicenseQuotaDao tokenManager;
    public AlertHelper dialogHelper;
    /**
     * Row id of the account being edited. initViews resets it to 0 and loadAccount sets it; the
     * update listener writes only when it is above 0.
     */
    public int accountId;
    public ArrayList<Account> accounts;
    public ArrayList<BillSummary> groups;
    public ArrayList<ReminderEntry> currencies;
    public TextInputEditText titleField;
    public TextInputEditText shortNameField;
    public TextInputEditText taxOfficeField;
    public TextInputEditText taxNumberField;
    public Spinner currencySpinner;
    /**
     * These ids change only through the spinner selection callbacks, and the update listener
     * rejects values of 0 or below.
     */
    public int selectedCurrencyId;
    public int selectedGroupId;
    public Spinner groupSpinner;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Positions of the account's current currency and group in their lists. They are kept between
     * loads, so a list with no matching entry shows the earlier position, which is 0 at first.
     */
    public int selectedCurrencyIndex;
    public int selectedGroupIndex;
    public ResultListener navigator;
    /**
     * Gate for initViews: while it is false, view setup is retried every 200 ms.
     */
    public boolean initialized=false;
    /**
     * Passes the target key to the host's listener with null data. Any exception, including one
     * from a null navigator, is printed and swallowed.
     */
    public static void navigate(AccountDetailEditFragment fragment, String target, HashMap data) {
        try{
            fragment.navigator.onResult(target, null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hesap_detay_duzenle, container, false);
        // The host activity must implement ResultListener, otherwise this cast throws
        // ClassCastException.
        navigator= (ResultListener)getActivity();
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swpFrgHspDtyDuzenle);
        titleField = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyDuzenleUnvan);
        shortNameField = (TextInputEditText) view.findViewById(R.id.etFrgHspDtyDuzenleKisaAdi);
        taxOfficeField =(TextInputEditText)view.findViewById(R.id.etFrgHspDtyDuzenleVD);
        taxNumberField =(TextInputEditText)view.findViewById(R.id.etFrgHspDtyDuzenleVN);
        groupSpinner = (Spinner)view.findViewById(R.id.spnFrgHspDtyDuzenleGrup);
        currencySpinner = (Spinner)view.findViewById(R.id.spnFrgHspDtyDuzenleKur);
        initViews(view);
        return view;
    }

    public final void loadAccount() {
        try{
            // A missing or non-numeric "crid" throws here. The exception is printed and loading
            // goes on with the earlier accountId, normally the 0 set by initViews.
            accountId=Integer.parseInt(params.get("crid"));
            // An id of 0 or below shows a warning, and its confirm button closes the screen
            // through the "kapat" target.
            if(accountId<=0){
                final SweetAlertDialog pDialogSuccess =dialogHelper.createAlert(context.getResources().getString(R.string.uyrUyari), context.getResources().getString(R.string.msjBilgiAlinamadi)+"\n"+context.getResources().getString(R.string.uyrTekrarDeneyin), "uyari");
                pDialogSuccess.show();
                pDialogSuccess.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener(){
                                                           @Override
                                                           public void onClick(SweetAlertDialog sweetAlertDialog) {
                                                               pDialogSuccess.dismiss();
                                                               navigate(AccountDetailEditFragment.this,"kapat",null);
                                                           }
                                                       }
                );
                return;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        accounts= new ArrayList<>();
        // Only the first summary row is used. An empty list leaves the form and both spinners
        // untouched.
        accounts = accountRepository.getSummaries(accountId);

        if(accounts.size()>0){
            titleField.setText(accounts.get(0).title);
            shortNameField.setText(accounts.get(0).shortName);
            taxOfficeField.setText(accounts.get(0).taxOffice);
            taxNumberField.setText(accounts.get(0).taxNumber);

            CurrencyDao currencyDao = new CurrencyDao(context);
            AccountGroupDao groupDao = new AccountGroupDao(context);
            currencies=new ArrayList<>();
            groups = new ArrayList<>();
            // The account's stored currency id, matched below against each entry's entryNo.
            int selectedCurrencyAbbr = accounts.get(0).currencyId;
            currencies=currencyDao.listCurrencies(0);
            if(currencies.size()>0) {
                ArrayList<String> currencyListToShow = new ArrayList<>();
                int i;
                // One pass both finds the account's currency and builds the labels. For recipient
                // A, subject B and title C the label reads "( A ) B - C". Label position i matches
                // currencies index i, which lets the callback map a position back to an id.
                for (i = 0; i < currencies.size(); i++) {
                    if(currencies.get(i).entryNo ==selectedCurrencyAbbr){
                        selectedCurrencyIndex=i;
                    }
                    currencyListToShow.add(UiHelper.newBuilderWith("( ").append(currencies.get(i).recipient).append(" ) ").append(currencies.get(i).subject).append(" - ").append(currencies.get(i).title).toString());
                }

                ArrayAdapter<String> currencyAdapter =new ArrayAdapter<String>(context , android.R.layout.simple_spinner_dropdown_item , currencyListToShow);
                currencySpinner.setAdapter(currencyAdapter);
                currencySpinner.setSelection(selectedCurrencyIndex);

                //load acc type

                groups=groupDao.getAccountGroups(0);

                if(groups.size()>0) {
                    ArrayList<String> groupListToShow = new ArrayList<>();
                    // Groups are matched on their count field, and the callback stores that same
                    // field as selectedGroupId.
                    int accountGroupId= accounts.get(0).groupId;
                    for(i=0;i<groups.size();i++){
                        if(groups.get(i).count ==accountGroupId){
                            selectedGroupIndex=i;
                        }
                        groupListToShow.add(groups.get(i).label);
                    }

                    ArrayAdapter<String> groupAdapter =new ArrayAdapter<String>(context , android.R.layout.simple_spinner_dropdown_item , groupListToShow);
                    groupSpinner.setAdapter(groupAdapter);
                    groupSpinner.setSelection(selectedGroupIndex);
                    //events

                    currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedCurrencyId =currencies.get(position).entryNo;
                            String code=currencies.get(position).title;

                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedGroupId =groups.get(position).count;


                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                }else{
                    // With no groups, warn and stop. The currency spinner stays filled but has no
                    // selection listener.
                    dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtHesapGrubu)), "uyari");
                    return;
                }

            }else{
                // With no currencies, warn and stop before any group is loaded.
                dialogHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtParaBirimi)), "uyari");
                return;
            }



        }
    }
    public final void initViews(View view) {

        // Re-posts this method every 200 ms on the current thread's looper until initialized is
        // true. The getView() check ends the retries once the fragment's view is gone or has been
        // replaced.
        if(initialized==false) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (getView() != view) return;
                    initViews(view);
                }
            }, 200);
            return;
        }

        // The DAOs and the alert helper are built from context on each run, so context must
        // already be set.
        tokenManager = new LicenseQuotaDao(context);
        accountRepository = new CustomerContactDao(context);
        dialogHelper = new AlertHelper(context);
        // Cleared here so that if the "crid" parse fails in loadAccount, the id stays 0 and the
        // update listener refuses to write.
        accountId =0;


        Button btnUpdate = (Button) view.findViewById(R.id.btnFrgHspDtyDuzenleGuncelle);
        btnUpdate.setOnClickListener(new AccountUpdateClickListener(this));
        // Pull-to-refresh hides the indicator at once, then reloads in the same call. Adapters and
        // listeners are rebuilt on every reload.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                loadAccount();
            }
        });

        loadAccount();

    }
}
