/*
 * Shows a form for adding an account: it inflates the layout, takes the host activity as the
 * result listener, fills a currency spinner and a group spinner, and hands the text fields to the
 * save click listener. Spinner filling is gated by `ready`. While it is false, the fragment
 * re-checks every 200 ms. Once it is true, helpers are built from `context`, the lists are loaded,
 * the default currency is preselected, and selection listeners write the chosen ids into public
 * fields that the save listener reads. `navigate` forwards a page key and its data to the host
 * listener.
 */
package app.account.ui;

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

import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.currency.CommonUtils;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.CurrencyDao;
import app.data.dao.LicenseQuotaDao;
import app.account.dao.AccountGroupDao;
import app.db.contact.SummaryLoader;
import app.data.bill.BillSummary;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Its public fields are the state it shares with AccountSaveListener, which reads the selections,
 * helpers and spinners when the button is clicked.
 */
public class AccountAddFragment extends Fragment
{

    public CommonUtils utils = new CommonUtils();
    /**
     * Supplies the default currency setting here and the remaining record quota that the save
     * listener checks and decrements.
     */
    public LicenseQuotaDao prefs;
    public SummaryLoader database;
    public AlertHelper dialogs;
    /**
     * Every helper and adapter in populateSpinners is built from this, but only on the branch
     * where `ready` is true.
     */
    public Context context;
    public ResultListener navigator;

    //System variables
    public int selectedGroupId;
    /**
     * Set only by the currency spinner's selection callback to the chosen entry's entryNo. Until
     * that callback runs it stays 0, and the save listener rejects any value of 0 or less.
     */
    public int selectedCurrencyId;
    public ArrayList<ReminderEntry> currencies;
    public ArrayList<BillSummary> groups;
    public Spinner currencySpinner;
    public Spinner groupSpinner;
    /**
     * Position of the currency whose entryNo equals the default setting. If no entry matches, it
     * keeps its previous value, which starts at 0.
     */
    public int selectedCurrencyIndex;
    /**
     * While false, populateSpinners only schedules another attempt and touches no data.
     */
    public boolean ready = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_hesaplar_yeni_hesap_ekle, container, false);
        // The cast throws ClassCastException if the host activity does not implement
        // ResultListener.
        navigator = (ResultListener) getActivity();

        // The spinners go into fields before populateSpinners runs, because it sets their adapters
        // and the save listener later focuses and clicks them.
        currencySpinner = (Spinner) v.findViewById(R.id.spnFrgHesaplarHspEkleKur);
        groupSpinner = (Spinner) v.findViewById(R.id.spnFrgHesaplarHspEkleGrup);

        populateSpinners(v);
       final TextInputEditText title = (TextInputEditText) v.findViewById(R.id.etFrgHesaplarHspEkleUnvan),
                                tradeName = (TextInputEditText) v.findViewById(R.id.etFrgHesaplarHspEkleKisaAdi),
                                taxOffice = (TextInputEditText) v.findViewById(R.id.etFrgHesaplarHspEkleVD),
                                taxNum = (TextInputEditText) v.findViewById(R.id.etFrgHesaplarHspEkleVN);
       Button saveBtn = v.findViewById(R.id.btnFrgHesaplarHspEkleKaydet);
       // The listener keeps the fragment itself rather than copied values, so it sees the
       // selection ids as they stand at click time.
       saveBtn.setOnClickListener(new AccountSaveListener(this, saveBtn, title, tradeName, taxOffice, taxNum));

       return v;
    }

    /**
     * Either schedules a retry or, once `ready` is true, loads currencies and groups into the
     * spinners. Group loading and both selection listeners happen only when the currency list is
     * non-empty.
     */
    public final void populateSpinners(final View view)
    {

        if(ready == false)
        {
            // The no-argument Handler uses the current thread's Looper. Since this starts from
            // onCreateView, the retry runs on the main thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // Stops the retry chain when the fragment's view has been replaced or
                    // destroyed. After onDestroyView, getView() returns null, which also differs
                    // from `view`.
                    if (getView() != view) return;
                    repopulateSpinners(AccountAddFragment.this, view);
                    return;
                }
            }, 200);
        }
        else
            {
                // Helpers are rebuilt on every pass that reaches this branch.
                prefs = new LicenseQuotaDao(context);
                database = new SummaryLoader(context);
                dialogs = new AlertHelper(context);
                CurrencyDao currencyProvider = new CurrencyDao(context);
                AccountGroupDao accountGroupProvider = new AccountGroupDao(context);
                currencies = new ArrayList<>();
                groups = new ArrayList<>();

                //Önce varsayılan para birimini öğrenelim
                int varsayilan_kur_id = Integer.parseInt(prefs.getSettingValue("varsayilan_kur_id"));
                //Şimdi para birimi spinner'ını dolduralım
                currencies =  currencyProvider.listCurrencies(0);
                // A null or empty list skips both spinners and shows a warning naming the currency
                // field.
                if (currencies != null && currencies.size() > 0)
                {
                    ArrayList<String> veriKaynagi = new ArrayList<>();
                    for (int i = 0; i < currencies.size(); i++)
                    {
                        // If several entries match the default id, the last one wins.
                        if (currencies.get(i).entryNo == varsayilan_kur_id)selectedCurrencyIndex = i;
                        // Builds each label in the form "( recipient ) subject - title". For
                        // example, values A, B and C give "( A ) B - C".
                        veriKaynagi.add(UiHelper.newBuilderWith( "( ").append(currencies.get(i).recipient).append( " ) ").append(currencies.get(i).subject)
                                .append( " - ").append(currencies.get(i).title).toString());
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, veriKaynagi);
                    currencySpinner.setAdapter(adapter);
                    // The adapter list is built in the same order as `currencies`, so spinner
                    // positions index `currencies` directly.
                    currencySpinner.setSelection(selectedCurrencyIndex);

                    ///Şimdi de grup için ayrı bir adapter oluşturalım
                    groups = accountGroupProvider.getAccountGroups(0);
                    // Groups are loaded only after currencies succeed. If groups are empty,
                    // neither selection listener is attached, so both ids stay 0 and a save stops
                    // at the group check.
                    if (groups != null && groups.size() > 0)
                    {
                        ArrayList<String> groupSource = new ArrayList<>();
                        for (int i = 0; i < groups.size(); i++)
                        {
                            groupSource.add(groups.get(i).label);
                        }
                        ArrayAdapter<String> groupAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_dropdown_item, groupSource);
                        groupSpinner.setAdapter(groupAdapter);


                        currencySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                            {
                                // The position maps back to the currency entry, and its entryNo
                                // becomes the id the save listener stores.
                                selectedCurrencyId = currencies.get(i).entryNo;
                                String currencyCode = currencies.get(i).title;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView)
                            {
                                return;
                            }
                        });

                        groupSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
                        {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                            {
                                // The stored group id is the entry's `count` value, not the
                                // spinner position.
                                selectedGroupId = groups.get(i).count;
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView)
                            {
                                return;
                            }
                        });
                    }
                    else
                        {
                            // The third argument is the alert kind, and "uyari" is used for every
                            // warning shown here.
                            dialogs.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar, getString(R.string.txtHesapGrubu)), "uyari");
                        }
                }
                else
                    {
                        dialogs.showAlert(getString(R.string.uyrUyari), getString(R.string.uyrIslemiBasarisizTekrar , getString(R.string.txtParaBirimi)), "uyari");
                    }
            }
    }

    // Passes the page key and its data to the hosting listener
    public static void navigate(AccountAddFragment fragment, String title, HashMap data)
    {
        // Any exception, including one from a null navigator, is printed and dropped, so a failed
        // navigation does not propagate into the dialog click handler.
        try
        {
            fragment.navigator.onResult(title, data);
        }
        catch (Exception exc)
        {
            exc.printStackTrace();
        }
    }

    // Retries filling the spinners of the given fragment
    public static void repopulateSpinners(AccountAddFragment fragment, View view)
    {
        // Calls back into populateSpinners, which continues the 200 ms polling until `ready` is
        // true or the view changes.
        fragment.populateSpinners(view);
    }
}
