/*
 * Lets the user choose a default currency and a money display format during quick setup, saving
 * each choice to the settings table through AyarDao and copying it into static AppConstants
 * fields. onCreateView binds the host activity and the buttons, then calls initialize, which
 * reschedules itself every 200 ms until _ready is true before it opens the DAO and calls
 * loadCurrencies. When the kur table has rows, loadCurrencies fills both spinners and preselects
 * the row matching the device locale. When the table is empty, it starts CurrencyLoadTask, and
 * showCurrencyList polls the isAttached and isLoaded flags that the task's end callback sets. The
 * continue button hands "gitSayfaDiger" to the host, and the refresh button retries the load.
 */
package app.setup.wizard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.currency.CommonUtils;
import app.currency.CurrencyLoadTask;
import app.data.dao.AyarDao;
import app.data.reminder.ReminderEntry;
import app.ui.callbacks.EventMarker;
import app.ui.callbacks.ResultListener;
import app.util.codes.AppConstants;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Hızlı yapılandırmada para birimi ve para formatı ayarlarını yapan sınıf
 */
public class CurrencySetupFragment extends Fragment {

    // Arayüz nesneleri
    public Button continueButton;
    public Button refreshButton;

    // Parametre değişkenleri
    public ArrayList<ReminderEntry> currencies;

    // Yardımcı sınıflar
    public AyarDao database;
    public CommonUtils messages = new CommonUtils();
    /**
     * Read by the DAO, the spinner adapters and every snackbar once _ready is true; nothing in
     * this class assigns it.
     */
    public Context context;

    /**
     * The host sets _ready; the currency load task's end sets isLoaded and isAttached.
     */
    public boolean _ready = false;
    /**
     * True only when the load task reported exactly "1"; it decides whether showCurrencyList
     * reloads or shows the refresh button.
     */
    public boolean isLoaded = false;
    /**
     * Acts as the task-finished signal that showCurrencyList polls; loadCurrencies clears it
     * before starting each task so an earlier result is not reused.
     */
    public boolean isAttached = false;

    // Denetleyici nesne
    public ResultListener host;

    // Olaylar
    public EventMarker eventListener = new EventMarker() {
        @Override
        public void onEventLog(String mesaj, String... args) {
            CurrencySetupFragment.this.messages.showSnackbar(CurrencySetupFragment.this.context, mesaj, Toast.LENGTH_LONG);
            Log.e("K-Analiz\u00f6r", "MyEventListener: onEventLog -> mesaj : " + mesaj);
        }

        @Override
        public void onEventEnd(String result) {
            // Any other result, including null, counts as a failed load; calling equals on the
            // literal keeps a null result from throwing.
            isLoaded = "1".equals(result);
            isAttached = true;
        }
    };

    /**
     * Sınıf: CurrencySetupFragment - Yeni bir sınıf örneği oluşturur
     */
    public CurrencySetupFragment() {
        super();
    }

    /**
     * Olay: onCreateView - Arayüz nesnelerinin başlatılıp olaylarının belirlendiği metot
     * @param inflater XML düzenini arayüz tasarımına dönüştürmek için kullanılan sınıf
     * @param container Diğer görünüm gruplarının tutucusu,
     * *: ** : null atanabilir görünüm grubu kapsayıcısı
     * @param savedInstanceState Kaydedilmiş durumlu paket dizisi
     * ##: ## : null atanamaz görünüm
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_hizli_yapilandirma_kur, container, false);

        // The cast throws ClassCastException if the activity does not implement ResultListener;
        // host is only used later, when the continue button dispatches.
        this.host = (ResultListener) getActivity();

        this.continueButton = (Button) v.findViewById(R.id.btnFrgHizliYapKurDevam);
        this.refreshButton = (Button) v.findViewById(R.id.btnFrgHizliYapKurYenile);

        // Runs before the listeners are attached; if _ready is still false it only schedules a
        // retry and returns, so the view is returned at once and filled in later.
        this.initialize(v);
        this.continueButton.setOnClickListener(new CurrencyNextClickListener(this));
        this.refreshButton.setOnClickListener(new CurrencyRefreshClickListener(this, v));

        return v;
    }

    // Kur listesi yüklenene kadar bekler; yüklenemezse yenile butonunu gösterir
    public final void showCurrencyList(View v) {
        // Waits until CurrencyLoadTask's end callback sets isAttached, checking again every 200 ms
        // through the static helper.
        if (!this.isAttached) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    retryShowList(CurrencySetupFragment.this, v);
                }
            }, 200);

            return;
        }

        // A successful task leads to a fresh read of the kur table; if that table is still empty,
        // loadCurrencies starts another task and polling begins again.
        if (this.isLoaded) {
            loadCurrencies(v);
        }
        else {
            // A failed load reveals the refresh button; its click calls loadCurrencies, which
            // starts a new task while the table is still empty.
            this.refreshButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hazır olana kadar bekler, ardından veritabanını ve kur listesini hazırlar
     */
    public final void initialize(View v) {
        if (!this._ready) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // Ends the retry chain when the fragment's view has been destroyed or
                    // replaced, so a stale layout is never initialized.
                    if (getView() != v) return;
                    retryInitialize(CurrencySetupFragment.this, v);
                }
            }, 200);

            return;
        }

        // The DAO is created once per successful initialize and shared by loadCurrencies and the
        // spinner listeners; the list must exist before loadCurrencies calls size() on it.
        this.database = new AyarDao(this.context);
        this.currencies = new ArrayList<>();

        loadCurrencies(v);
    }

    public final void loadCurrencies(final View v) {
        if (this.currencies.size() > 0)
            this.currencies.clear();

        AyarDao dao = this.database;
        ArrayList<ReminderEntry> loaded = new ArrayList<>();
        try {
            dao.open();
            // Rows come ordered by kurid, and that order fixes each entry's index in currencies
            // and its spinner position, which selectCurrency relies on.
            Cursor cursor = dao.db.rawQuery("SELECT * FROM kur ORDER BY kurid", null);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    ReminderEntry entry = new ReminderEntry();
                    // Columns land in ReminderEntry fields: kurid in entryNo, kurAdi in subject,
                    // kurKod in title, kurSimge in recipient, kurUlke in body; the rest of this
                    // class reads them under those field names.
                    entry.entryNo = cursor.getInt(cursor.getColumnIndex("kurid"));
                    entry.subject = cursor.getString(cursor.getColumnIndex("kurAdi"));
                    entry.title = cursor.getString(cursor.getColumnIndex("kurKod"));
                    entry.recipient = cursor.getString(cursor.getColumnIndex("kurSimge"));
                    entry.body = cursor.getString(cursor.getColumnIndex("kurUlke"));
                    loaded.add(entry);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // A failure while reading is only printed; rows added before it stay in loaded and
            // become the list.
            ex.printStackTrace();
        } finally {
            dao.close();
        }
        this.currencies = loaded;

        if (this.currencies.size() > 0) {
            String currencyCode = "";
            String currencyName = "";
            String currencyCountry = "";
            try {
                Locale locale = Locale.getDefault();
                // Uses the device default locale to find a currency to preselect; an exception
                // here, such as for a locale without a supported country, is caught and leaves all
                // three strings empty, so row 0 stays selected.
                Currency currency = Currency.getInstance(locale);
                if (!TextUtils.isEmpty(currency.getCurrencyCode())) {
                    currencyCountry = locale.getDisplayCountry();
                    if (!TextUtils.isEmpty(currency.getDisplayName()))
                        currencyName = "" + currency.getDisplayName();
                    else
                        currencyName = "" + locale.getDisplayCountry();
                    currencyCode = currency.getCurrencyCode();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            List<String> list = new ArrayList<>();
            int sel = 0;
            for(int i = 0; i < this.currencies.size(); i++) {
                // Each label shows the country, then the symbol, code and name in brackets; a row
                // with body B, recipient S, title C and subject N reads "B ( S, C, N )".
                list.add(this.currencies.get(i).body + " ( " + this.currencies.get(i).recipient + ", " + this.currencies.get(i).title + ", " + this.currencies.get(i).subject + " )");
                // Preselects a row only when its country, code and name all match the locale
                // values, ignoring case; with several matches the last one wins, and with none, or
                // an empty locale code, sel stays 0.
                if (!TextUtils.isEmpty(currencyCode) && this.currencies.get(i).body.equalsIgnoreCase(currencyCountry)
                        && this.currencies.get(i).title.equalsIgnoreCase(currencyCode)
                        && this.currencies.get(i).subject.equalsIgnoreCase(currencyName))
                    sel = i;
            }

            ArrayAdapter<String> dataAdapter;
            dataAdapter = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, list);

            Spinner spKur = (Spinner) v.findViewById(R.id.spnFrgHizliYapKurSpinner);
            spKur.setAdapter(dataAdapter);
            spKur.setSelection(sel, true);

            spKur.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    selectCurrency(position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            // Saves the preselected currency right away, so the settings hold a currency even if
            // the user never touches the spinner.
            selectCurrency(sel);

            /* Currency Format Type Settings */
            List<String> list2 = new ArrayList<>();
            list2.add("9.999,99 ?");
            list2.add("9,999.99 ?");
            list2.add("? 9.999,99");
            list2.add("? 9,999.99");

            ArrayAdapter<String> dataAdapter2 = new ArrayAdapter<>(this.context, android.R.layout.simple_spinner_dropdown_item, list2);

            Spinner spKurFormat = (Spinner) v.findViewById(R.id.spnFrgHizliYapKurSekil);
            spKurFormat.setAdapter(dataAdapter2);

            spKurFormat.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @SuppressLint("StringFormatInvalid")
                @Override
                public void onItemSelected(AdapterView<?> parent, View selView, int position, long id) {
                    String newFormat = "";

                    newFormat  = position > 1 ? "sol" : "sag";

                    // A positive id means the setting row already exists and is updated; otherwise
                    // a new row is inserted.
                    int adv = database.getSettingId("varsayilan_para_formati");
                    int adv2 = database.getSettingId("varsayilan_para_ayraci");
                    if (adv > 0)
                        database.updateSettingValue(adv, newFormat);
                    else
                        database.insertSetting("varsayilan_para_formati", newFormat);

                    AppConstants.currencySide = newFormat;

                    // Follows the decimal mark in the chosen label: position 1 or 3 ("9,999.99")
                    // gives "." and position 0 or 2 ("9.999,99") gives ","; for example, position
                    // 3 stores "sol" and ".".
                    String newSepChr  = position == 1 || position == 3 ? "." : ",";
                    if (adv2 > 0)
                        database.updateSettingValue(adv2, newSepChr);
                    else
                        database.insertSetting("varsayilan_para_ayraci", newSepChr);

                    AppConstants.decimalSeparator = newSepChr;

                    messages.showSnackbar(context, getString(R.string.msjParaFormatiSecildi, list2.get(position)), Toast.LENGTH_SHORT);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
        else {
            // Both flags are cleared before the task starts, so showCurrencyList waits for this
            // task's result and not an earlier one.
            this.isAttached = false;
            this.isLoaded = false;
            new CurrencyLoadTask(this.context, this.eventListener).execute();

            showCurrencyList(v);
        }
    }

    /**
     * The spinner position is also the index in currencies, because the labels were built in the
     * same loop; the method stores the id, name and symbol in the settings table and AppConstants,
     * then shows a confirmation.
     */
    public final void selectCurrency(int position) {
        int currencyId = this.currencies.get(position).entryNo;
        String newCurrency = this.currencies.get(position).subject;
        String newCurrencyCode = this.currencies.get(position).title;
        String newCurrencySym = this.currencies.get(position).recipient;

        int adv = this.database.getSettingId("varsayilan_kur_id");
        // Whether varsayilan_kur_id exists decides between updating and inserting all three
        // settings; in the update branch a missing name or symbol row is left missing rather than
        // inserted.
        if (adv > 0) {
            int adv2 = this.database.getSettingId("varsayilan_kur_adi");
            int adv3 = this.database.getSettingId("varsayilan_kur_simge");
            this.database.updateSettingValue(adv, "" + currencyId);
            if (adv2 > 0)
                this.database.updateSettingValue(adv2, newCurrency);
            if (adv3 > 0)
                this.database.updateSettingValue(adv3, newCurrencySym);
        }
        else {
            this.database.insertSetting("varsayilan_kur_id", "" + currencyId);
            this.database.insertSetting("varsayilan_kur_adi", newCurrency);
            this.database.insertSetting("varsayilan_kur_simge", newCurrencySym);
        }

        AppConstants.BASE_CURRENCY_ID = currencyId;
        AppConstants.currencyName = newCurrency;
        AppConstants.currencySymbol = newCurrencySym;

        this.messages.showSnackbar(this.context, getString(R.string.msjParaBirimiSecildi, newCurrency), Toast.LENGTH_SHORT);
        Log.e("K-Analiz\u00f6r", getString(R.string.msjParaBirimiSecildi, newCurrency));
    }

    // public --------------------------------------------------------------------------------------

    public static void dispatchAction(CurrencySetupFragment fragment, String sayfa, HashMap<String, String> params) {
        // A null fragment throws NullPointerException; otherwise the page name goes to
        // host.onResult with null in place of params, and any exception from the host is printed
        // and swallowed.
        if (fragment != null) {
            try {
                fragment.host.onResult(sayfa, null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * These static helpers let the delayed Runnables and click listeners call back into the
     * fragment, each forwarding to the matching instance method.
     */
    public static void retryInitialize(CurrencySetupFragment fragment, View v) {
        fragment.initialize(v);
    }

    public static void retryLoadCurrencies(CurrencySetupFragment fragment, View v) {
        fragment.loadCurrencies(v);
    }

    public static void retryShowList(CurrencySetupFragment fragment, View v) {
        fragment.showCurrencyList(v);
    }

}
