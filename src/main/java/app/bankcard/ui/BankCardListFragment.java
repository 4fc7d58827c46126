/*
 * Shows the bank-card start screen: once the fragment is marked initialized, it counts bank card
 * rows, lists the distinct currencies of the accounts those cards belong to, and loads system
 * reminders and a monthly chart for the chosen currency. onCreateView binds the views and calls
 * checkAccountsAndLoad, which retries every 200 ms through retryInit until initialized is true,
 * then builds the helpers, wires the three buttons and fills the currency strip. selectedId is the
 * shared state: the first currency sets it, a tap on another currency changes it, and showAlerts
 * and detailLoader.load read it, again on each resume.
 */
package app.bankcard.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.data.dao.CurrencyDao;
import app.bank.query.BankCardDao;
import app.ui.callbacks.ResultListener;
import app.ui.callbacks.ItemClickListener;
import app.data.reminder.ReminderEntry;
import app.data.warning.SystemWarning;
import app.ui.adapter.CurrencyAdapter;
import app.ui.adapter.SystemWarningAdapter;
import app.currency.CommonUtils;
import app.net.UiHelper;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

// ilk açılan kart menüsü kart ye ait bilgi listesi
public class BankCardListFragment extends Fragment // Fragment
{
    public LinearLayout noRecordsLayout;
    public CommonUtils uiHelper = new CommonUtils();
    /**
     * Gate for checkAccountsAndLoad and onResume; while it is false, loading is only rescheduled
     * and onResume skips reloading alerts and chart.
     */
    public boolean initialized = false;
    public ConstraintLayout recordsLayout;
    public RecyclerView currencyList;
    public TextView currencyLabel;
    /**
     * Currency entries shown in currencyList, one per distinct currency id; the adapter and
     * accountClickListener index into this same list by position.
     */
    public ArrayList<ReminderEntry> accounts;
    public CurrencyAdapter accountAdapter;
    /**
     * entryNo of the currently chosen currency, 0 until checkAccountsAndLoad picks the first one;
     * it is passed to getCardReminders and detailLoader.load.
     */
    public int selectedId;

    public Context context;
    public app.evvanor.db.TokenManager accountStore;
    public app.bank.query.BankCardDao cardDao;
    public ResultListener navigationHost;

    public ArrayList<SystemWarning> alerts;
    public ConstraintLayout alertsLayout;
    public ConstraintLayout noAlertsLayout;
    public RecyclerView alertList;
    public LinearLayoutCompat warningLayout;
    public LinearLayoutCompat attentionLayout;
    public LinearLayoutCompat reminderLayout;
    public LinearLayoutCompat infoLayout;
    public TextView warningCount;
    public TextView attentionCount;
    public TextView reminderCount;
    public TextView infoCount;
    public Button detailsButton;

    public app.ui.dialogs.AlertHelper alertHelper;
    /**
     * Only its context is used here, to build the ReminderRepository in showAlerts, so showAlerts
     * needs checkAccountsAndLoad to have built it first.
     */
    public app.evvanor.db.LedgerLoader repository;

    public LinearLayout contentLayout; // detay için
    /**
     * Chart loader built on contentLayout; load(selectedId, 0) refreshes it for the chosen
     * currency.
     */
    public analysis.widget.MonthlyChartCard detailLoader;

    public BankCardListFragment() { }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_banka_kart, container, false);
        // Casts the host activity; one that does not implement ResultListener throws
        // ClassCastException here.
        navigationHost = (ResultListener) getActivity();
        noRecordsLayout = view.findViewById(R.id.lytFrgBankaKartKayitYok);
        recordsLayout = view.findViewById(R.id.lytFrgBankaKartKayitVar);
        currencyList = view.findViewById(R.id.rvFrgBankaKartKurSec);
        currencyLabel = view.findViewById(R.id.tvFrgBankaKartParaBirimi);
        // All three record views start hidden; checkAccountsAndLoad decides which of them to show.
        noRecordsLayout.setVisibility(View.GONE);
        recordsLayout.setVisibility(View.GONE);
        currencyList.setVisibility(View.GONE);

        //uyarılar
        alertList = view.findViewById(R.id.rvSistemUyr);
        alertsLayout = view.findViewById(R.id.lytSistemUyrVar);
        noAlertsLayout = view.findViewById(R.id.lytSistemUyrYok);
        warningLayout = view.findViewById(R.id.lytSistemUyrUyari);
        warningLayout = view.findViewById(R.id.lytSistemUyrUyari);
        attentionLayout = view.findViewById(R.id.lytSistemUyrDikkat);
        reminderLayout = view.findViewById(R.id.lytSistemUyrHatirlatma);
        infoLayout = view.findViewById(R.id.lytSistemUyrBilgi);
        warningCount = view.findViewById(R.id.tvSistemUyrUyariSayisi);
        attentionCount = view.findViewById(R.id.tvSistemUyrDikkatSayisi);
        reminderCount = view.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        infoCount = view.findViewById(R.id.tvSistemUyrBilgiSayisi);
        detailsButton = view.findViewById(R.id.btnSistemUyrDetayGoster);

        // detay layoutu
        contentLayout = view.findViewById(R.id.lytAnalizContent);


        // Starts the load; while initialized is false this only schedules a retry and returns.
        checkAccountsAndLoad(view);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Before initialization detailLoader and repository are not built, so the refresh is
        // skipped.
        if(initialized)
        {
            showAlerts();
            detailLoader.load(selectedId,0);
        }
    }

    public final void showAlerts()
    {
        // Resets every alert view to hidden so counts from a previously selected currency do not
        // linger; only groups with a non-zero count are shown again below.
        alertList.setVisibility(View.GONE);
        alertsLayout.setVisibility(View.GONE);
        noAlertsLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.GONE);
        reminderLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        detailsButton.setVisibility(View.GONE);

        app.data.dao.ReminderRepository reminderRepository = new app.data.dao.ReminderRepository(repository.context);
        // Fetches reminders for the selected currency id; null and an empty list both lead to the
        // no-alerts layout.
        alerts = reminderRepository.getCardReminders(selectedId, 0);
        if (alerts != null && alerts.size() > 0)
        {
            // uyarı ve bilgilerin sayımı ve alert list adapterine gönderilmesi
            int warning = 0;
            int attention = 0;
            int reminder = 0;
            int information = 0;

            for (SystemWarning sw : alerts)
            {
                // Tallies by type code 0 to 3; any other code is counted in no group but still
                // appears in the list adapter. Example: types 0, 3, 3 give information 1 and
                // warning 2, so only the info and warning groups become visible.
                switch (sw.type)
                {
                    case 0: information++; break;
                    case 1: reminder++; break;
                    case 2: attention++; break;

                    case 3: warning++; break;
                }
            }

            alertList.setLayoutManager(new LinearLayoutManager(context));
            alertList.setHasFixedSize(true);
            // A new adapter is built on each call so the list reflects the alerts of the current
            // selection.
            final SystemWarningAdapter sAdapter = new SystemWarningAdapter(context, alerts);
            alertList.setAdapter(sAdapter);

            if (information > 0)
            {
                infoLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", information, infoCount);
            }
            if (reminder > 0)
            {
                reminderLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", reminder, reminderCount);
            }
            if (attention > 0)
            {
                attentionLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", attention, attentionCount);
            }
            if (warning > 0)
            {
                warningLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", warning, warningCount);
            }
            // The list itself stays hidden here; the details button reveals it.
            alertsLayout.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setText(R.string.txtDetaylariGoster);
        }
        else noAlertsLayout.setVisibility(View.VISIBLE);

        // Attached even when there are no alerts, in which case the button stays hidden. A click
        // first disables the button for 300 ms to absorb repeated taps, then toggles alertList by
        // its current shown state and swaps the button text to match.
        detailsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                uiHelper.disableButtonTemporarily(detailsButton, 300);
                if (alertList.isShown()) // gizle
                {
                    alertList.setVisibility(View.GONE);
                    detailsButton.setText(R.string.txtDetaylariGoster);
                }
                else //göster
                {
                    alertList.setVisibility(View.VISIBLE);
                    detailsButton.setText(R.string.txtDetaylariGizle);
                }
            }
        });
    }

    public final void checkAccountsAndLoad(final View view)
    {
        // Retries through retryInit after 200 ms, repeating while initialized stays false.
        if (!initialized) new Handler().postDelayed(() -> retryInit(this, view), 200);
        else
        {
            // Helpers are built only on the initialized path, so onResume and showAlerts, which
            // use them, rely on this branch having run.
            accountStore = new app.evvanor.db.TokenManager(context);
            cardDao = new BankCardDao(context);

            // başlangıç süreçlerine göre var yok kontrolü yapıp layot a ya da istenen işlemlere yönlendirecek
            alertHelper = new app.ui.dialogs.AlertHelper(context);
            repository = new app.evvanor.db.LedgerLoader(context);
            detailLoader = new analysis.widget.MonthlyChartCard(context,contentLayout);
            // Reset so that a run with no currencies leaves 0 selected.
            selectedId = 0;

            //kurslara göre butonlar tıklama işlemleri tanımlanıyor
            //ödeme ekle butonu tıklama olayı
            Button btnOdemeEkle = view.findViewById(R.id.btnFrgBankaKartKytEkle);
            // Each of the three buttons gets a listener holding this fragment and the button
            // itself.
            btnOdemeEkle.setOnClickListener(new ValidatedCreateTransactionClickListener(BankCardListFragment.this, btnOdemeEkle));

            //hesap ekle butonu tıklama olayı
            Button btnHesapEkle = view.findViewById(R.id.btnFrgBankaKartEkle2);
            btnHesapEkle.setOnClickListener(new CreateTransactionClickListener(BankCardListFragment.this, btnHesapEkle));

            //ödeme listele butonu tıklama olayı
            Button btnOdemeListe = view.findViewById(R.id.btnFrgBankaKartList);
            btnOdemeListe.setOnClickListener(new TransactionListClickListener(BankCardListFragment.this, btnOdemeListe));

            // database açma işlemi
            app.evvanor.db.EvvanorDbHelper mDbHelper = new app.evvanor.db.EvvanorDbHelper(cardDao.context);

            SQLiteDatabase db = null;
            int alert = 0;
            try
            {
                // Counts rows in bankaKart; the result only chooses between the empty and the
                // filled layout.
                db = mDbHelper.getWritableDatabase();

                String query = "SELECT bakid FROM bankaKart";
                Cursor bankaKartCursor = db.rawQuery(query, null);
                // If the query throws, alert stays 0 and the empty layout is shown.
                if(bankaKartCursor.getCount() > 0) alert = bankaKartCursor.getCount();
                bankaKartCursor.close();
            }
            catch (Exception ex) { ex.printStackTrace(); }
            finally
            {
                // Closed in finally so helper and database are released whether or not the query
                // failed.
                mDbHelper.close();
                // noinspection ConstantConditions
                if (db != null) db.close();
            }
            // With zero cards the currency strip stays hidden and no alerts or chart are loaded.
            if (alert <= 0) {  noRecordsLayout.setVisibility(View.VISIBLE); recordsLayout.setVisibility(View.GONE); }//burada alert uyarı gibi bir anlamda değil.
            else
            {
                noRecordsLayout.setVisibility(View.GONE);
                recordsLayout.setVisibility(View.VISIBLE);
                currencyList.setVisibility(View.VISIBLE);

                //detay listesi ayarlanıyor
                currencyList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
                currencyList.setHasFixedSize(true);

                // currency
                accounts = new ArrayList<>();

                // veritabanında var olan kur id leri bulunup ayrı ayrı listeye atanacak
                app.evvanor.db.EvvanorDbHelper bankaDb = new app.evvanor.db.EvvanorDbHelper(cardDao.context);
                SQLiteDatabase balanceWrite = null;
                final ArrayList<Integer> currencyIds = new ArrayList<Integer>();

                try
                {
                    balanceWrite = bankaDb.getWritableDatabase();
                    // Joins each card to its bank account on bahid and keeps each currency id
                    // once, so two cards in the same currency give one entry.
                    final String query = "SELECT DISTINCT bh.kurid FROM bankaKart AS bk JOIN bankaHesap AS bh ON bh.bahid = bk.bahid";
                    final Cursor bankaHesapCursor = balanceWrite.rawQuery(query, null);

                    // Reads kurid from every row; an empty result leaves currencyIds empty.
                    if (bankaHesapCursor.getCount() > 0)
                        if (bankaHesapCursor.moveToFirst()) // listenin başına taşıyor
                            do
                            {
                                final int id = bankaHesapCursor.getInt(bankaHesapCursor.getColumnIndex("kurid"));
                                currencyIds.add(id);
                            }
                            while (bankaHesapCursor.moveToNext());
                    bankaHesapCursor.close();
                }
                catch (Exception ex) { ex.printStackTrace(); }
                finally
                {
                    bankaDb.close();
                    // noinspection ConstantConditions
                    if (balanceWrite != null) balanceWrite.close();
                }

                // Without any currency id nothing is selected and an alert asks the user to try
                // again.
                if(currencyIds.size() > 0)
                {
                    for (int i = 0; i < currencyIds.size(); i++)
                    {
                         int id = currencyIds.get(i);
                        // The strip order follows the order in which the query returned the ids.
                        accounts.add(new CurrencyDao(accountStore.context).listCurrencies(id).get(0));// burdaki işlem kur id ye göre kurlar listesinden seçilen kurun listeye eklenmesi işlemi
                    }
                    if (accounts != null && accounts.size() > 0)
                    {
                        // The first currency becomes the default: it is marked sent for the
                        // adapter and its entryNo becomes selectedId.
                        accounts.get(0).sent = true;
                        selectedId = accounts.get(0).entryNo;
                        accountAdapter = new CurrencyAdapter(context, accounts, accountClickListener);
                        currencyList.setAdapter(accountAdapter);

                        // seçilen kur dinamik text e gönderiliyor
                        String guncelleme = accounts.get(0).subject + " ( " + accounts.get(0).body + " )";
                        currencyLabel.setText(guncelleme);
                    }
                }
                else
                    {
                        //para birimi kaydı yok uyarısı niye yükleme yapmadığı uyarı olarak gösteriliyor
                        alertHelper.showAlert(getString(R.string.uyrUyari),getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),"uyari");
                    }
            }
        }
    }

    /**
     * Runs only while the fragment is attached and this view is still its view, so a pending retry
     * stops once the view is destroyed or replaced.
     */
    public static void retryInit(BankCardListFragment fragment, View view) { if (fragment.isAdded() && fragment.getView() == view) fragment.checkAccountsAndLoad(view); }

    /**
     * Handles a tap in the currency strip: marks the tapped entry, redraws the adapter, moves
     * selectedId to its entryNo, updates the label in the same format as the initial one, and
     * reloads alerts and chart for that currency.
     */
    public ItemClickListener accountClickListener = new ItemClickListener()
    {
        @Override
        public void onItemClick(final View view, final int position) // para birimi listesinden seçilen kurun adını gösterme işlemi
        {
            final ReminderEntry Account = accounts.get(position);
            Account.sent = true;
            accountAdapter.notifyDataSetChanged();
            selectedId= Account.entryNo;
            uiHelper.showSnackbar(context, Account.subject, 0);

            //seçilen kur dinamik text e gideriliyor
            String guncelleme = Account.subject + " ( " + Account.body + " )";
            currencyLabel.setText(guncelleme);

            showAlerts(); //seçilen para birimine göre uyarıları yükleme işlemi
            detailLoader.load(selectedId,0);
        }
    };

    public static void sendRequest(final BankCardListFragment parent, String action, HashMap<String, String> params)
    {
        // Forwards the action and params to the host activity; any exception is printed and
        // swallowed, so the caller gets no signal of failure.
        try { parent.navigationHost.onResult(action, params); }
        catch (Exception e) { e.printStackTrace(); }
    }

}
