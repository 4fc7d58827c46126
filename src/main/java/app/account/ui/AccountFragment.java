/*
 * Shows the account summary screen. After the view is inflated, it waits until initialized is
 * true, counts the rows in the cari table, keeps one entry per distinct currency id used there and
 * fills a horizontal currency picker. The chosen entry's entryNo is kept in selectedId, which
 * drives the notification list, the analysis widget and the details navigation. Tapping a currency
 * changes selectedId and reloads both, and onResume does the same for the current choice. Button
 * clicks go to small listener classes that call navigate, which passes a target name and
 * parameters to the host activity through ResultListener.
 */
package app.account.ui;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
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
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import com.lorrirex.muhasebe.k_evvanor.R;

import app.ui.adapter.CurrencyAdapter;
import app.ui.adapter.SystemWarningAdapter;
import app.data.dao.CurrencyDao;
import app.data.dao.ReminderRepository;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;
import app.db.contact.SummaryLoader;
import app.data.reminder.ReminderEntry;
import app.data.warning.SystemWarning;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import analysis.widget.AnalysisWidget;

public class AccountFragment extends Fragment {
    public Context context;
    public CurrencyAdapter accountAdapter;
    public AlertHelper messageDialog;
    public SummaryLoader settingsStore;
    public LedgerLoader accountStore;
    /**
     * Holds the entryNo of the currency entry now chosen. It is 0 until setupView finds accounts,
     * and updateNotifications, the analysis widget and DetailsClickListener all read it.
     */
    public int selectedId;
    public CommonUtils uiHelper = new CommonUtils();
    public RecyclerView currencyRecycler, notificationRecycler;
    public LinearLayout hasRecordsLayout, noRecordsLayout,analysisContent;
    public TextView currencySymbol;
    public ArrayList<ReminderEntry> accounts;
    public ArrayList<SystemWarning> notifications;
    /**
     * Gate for setupView and onResume. While it is false, setupView reschedules itself and
     * onResume does nothing, because the stores and analysisView are created only once it is true.
     */
    public boolean initialized = false;
    public LinearLayoutCompat errorLayout;
    public Button detailsButton;
    public android.widget.TextView errorCount, warningCount, reminderCount, infoCount;
    public LinearLayoutCompat warningLayout;
    public LinearLayoutCompat reminderLayout;
    public LinearLayoutCompat infoLayout;
    public androidx.constraintlayout.widget.ConstraintLayout notificationsLayout,emptyNotificationsLayout;
    public AnalysisWidget analysisView;
    public ResultListener hostActivity;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_hesaplar, container, false);
        // The host activity must implement ResultListener, or this cast throws ClassCastException;
        // navigate depends on the result.
        hostActivity = (ResultListener) getActivity();
        hasRecordsLayout = view.findViewById(R.id.lytFrgHesaplarKayitVar);
        noRecordsLayout = view.findViewById(R.id.lytFrgHesaplarKayitYok);
        // Both record layouts start hidden, so neither shows while setupView is still waiting for
        // initialized.
        hasRecordsLayout.setVisibility(View.GONE);
        noRecordsLayout.setVisibility(View.GONE);
        currencySymbol = view.findViewById(R.id.tvFrgHesaplarParaBirimi);
        currencyRecycler = view.findViewById(R.id.rvFrgHesaplarKurSec);
        notificationRecycler = view.findViewById(R.id.rvSistemUyr);
        notificationsLayout = view.findViewById(R.id.lytSistemUyrVar);
        emptyNotificationsLayout = view.findViewById(R.id.lytSistemUyrYok);

        errorLayout = view.findViewById(R.id.lytSistemUyrUyari);
        errorLayout = view.findViewById(R.id.lytSistemUyrUyari);
        warningLayout = view.findViewById(R.id.lytSistemUyrDikkat);
        reminderLayout = view.findViewById(R.id.lytSistemUyrHatirlatma);
        infoLayout = view.findViewById(R.id.lytSistemUyrBilgi);

        errorCount = view.findViewById(R.id.tvSistemUyrUyariSayisi);
        warningCount = view.findViewById(R.id.tvSistemUyrDikkatSayisi);
        reminderCount = view.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        infoCount = view.findViewById(R.id.tvSistemUyrBilgiSayisi);
        detailsButton = view.findViewById(R.id.btnSistemUyrDetayGoster);
        analysisContent = view.findViewById(R.id.lytAnalizContent);
        setupView(view);
        return view;
    }

    public final void setupView(View view) {

        if (!initialized) {
            // retry until the fragment is marked as initialized
            final Handler handler = new Handler();
            // Handler() binds to the calling thread's looper, so the retry runs on the main thread
            // every 200 ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // getView() stops returning this view once it has been destroyed or replaced,
                    // so stale retries stop here instead of wiring an old layout.
                    if (getView() != view) return;
                    setupView(view);
                }
            }, 200);
        } else {
            Button addAccountTypeButton = view.findViewById(R.id.btnFrgHesaplarKytEkle);
            addAccountTypeButton.setOnClickListener(new NewAccountClickListener(this));
            Button addCurrencyButton = view.findViewById(R.id.btnFrgHesaplarEkle);
            addCurrencyButton.setOnClickListener(new AddAccountClickListener(this));

            // This local shadows the detailsButton field. It opens the account details page, while
            // the field is the notification toggle that updateNotifications manages.
            Button detailsButton = view.findViewById(R.id.btnFrgHesaplarDetay);
            detailsButton.setOnClickListener(new DetailsClickListener(this));

            EvvanorDbHelper dbHandler = new EvvanorDbHelper(context);
            settingsStore = new SummaryLoader(context);
            accountStore = new LedgerLoader(context);
            analysisView = new AnalysisWidget(context,analysisContent);
            messageDialog = new AlertHelper(context);
            // A one-row grid that scrolls horizontally, so the currency entries sit side by side.
            currencyRecycler.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.HORIZONTAL, false));
            currencyRecycler.setHasFixedSize(true);

            // number of saved accounts
            int recordCount = 0;
            // Each query opens its own helper and closes it in finally. If the query throws, the
            // trace is printed and recordCount stays 0, so the empty layout is shown.
            SQLiteOpenHelper countHelper = new EvvanorDbHelper(settingsStore.context);
            SQLiteDatabase countDb = null;
            try {
                countDb = countHelper.getWritableDatabase();
                Cursor cursor = countDb.rawQuery("SELECT crid FROM cari", null);
                recordCount = cursor.getCount() > 0 ? cursor.getCount() : 0;
                cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                countHelper.close();
                // If getWritableDatabase threw, countDb is still null here, so it is closed only
                // when it was opened.
                if (countDb != null) countDb.close();
            }

            // With zero rows in cari, only the no-records layout is visible and no adapter is set
            // on the picker.
            if (recordCount <= 0) {
                noRecordsLayout.setVisibility(View.VISIBLE);
                hasRecordsLayout.setVisibility(View.GONE);
            } else {
                noRecordsLayout.setVisibility(View.GONE);
                hasRecordsLayout.setVisibility(View.VISIBLE);
                accounts = new ArrayList<>();

                // distinct currency ids used by the accounts
                SQLiteOpenHelper currencyHelper = new EvvanorDbHelper(settingsStore.context);
                ArrayList<Integer> currencyIds = new ArrayList<>();
                SQLiteDatabase currencyDb = null;
                try {
                    currencyDb = currencyHelper.getWritableDatabase();
                    // DISTINCT yields one id per currency; for example, accounts with kurid 1, 1
                    // and 3 give currencyIds [1, 3].
                    Cursor cursor = currencyDb.rawQuery("SELECT DISTINCT kurid FROM cari", null);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            currencyIds.add(Integer.valueOf(cursor.getInt(cursor.getColumnIndex("kurid"))));
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    currencyHelper.close();
                    if (currencyDb != null) currencyDb.close();
                }

                // recordCount was positive, and DISTINCT on a non-empty table returns at least one
                // row, so an empty list here means the read threw. The user gets a retry warning
                // and the picker stays empty.
                if (currencyIds.size() <= 0) {
                    messageDialog.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                } else {
                    CurrencyDao currencyDao = new CurrencyDao(context);
                    int currencyCount = currencyIds.size();
                    int i = 0;
                    // Only the first entry returned for each id is kept, so accounts ends with one
                    // entry per id in query order; for [1, 3] it holds two entries.
                    while (i < currencyCount) {
                        ArrayList<ReminderEntry> currencyList = currencyDao.listCurrencies(currencyIds.get(i));
                        ReminderEntry exchangeRate = currencyList.get(0);
                        accounts.add(exchangeRate);
                        i++;
                    }

                    if (accounts != null && accounts.size() > 0) {
                        // The first entry starts selected: it gets sent = true, as a tapped entry
                        // does in accountClickListener, and its entryNo becomes selectedId.
                        accounts.get(0).sent = true;
                        selectedId = accounts.get(0).entryNo;
                        accountAdapter = new CurrencyAdapter(context, accounts, accountClickListener);
                        currencyRecycler.setAdapter(accountAdapter);
                        String selectedSubject = accounts.get(0).subject;
                        String selectedBody = accounts.get(0).body;
                        // The header starts with the subject and " ( ", and the helper receives
                        // the body and " )" to finish it.
                        String text = UiHelper.appendTwoAndToString(new StringBuilder().append(selectedSubject).append(" ( "), selectedBody, " )");
                        currencySymbol.setText(text);
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until initialized, because analysisView and accountStore are created in
        // setupView and would still be null.
        if(initialized){
            updateNotifications();
            analysisView.load(selectedId,0);
        }
    }



    public final void updateNotifications() {

        // This local shadows the noRecordsLayout field and points at the empty-notifications
        // layout, so the account layouts are not touched here.
        androidx.constraintlayout.widget.ConstraintLayout noRecordsLayout = emptyNotificationsLayout;
        // Every section is hidden first so that rows and counts from the previously chosen
        // currency don't stay visible; only types with a non-zero count are shown again below.
        notificationRecycler.setVisibility(View.GONE);
        notificationsLayout.setVisibility(View.GONE);
        noRecordsLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        errorLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        reminderLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        detailsButton.setVisibility(View.GONE);
        int offset = 0;
        String date = uiHelper.getDateByOffset(31, "en");
        ReminderRepository reminderRepository = new ReminderRepository(accountStore.context);
        // Loads the reminders for selectedId from offset 0, with the date string from
        // getDateByOffset(31, "en") as the last argument.
        notifications = reminderRepository.getTransactionReminders(selectedId, offset, date);
        if (notifications.size()>0) {

            int info = 0, reminder = 0, warning = 0, error = 0;
            for (SystemWarning notification : notifications) {
                // Types 0 to 3 map to info, reminder, warning and error; any other value is listed
                // by the adapter but counted nowhere. For example, types [0, 0, 3] give info 2 and
                // error 1, so only the info and error rows appear.
                switch (notification.type) {
                    case 0:
                        info++;
                        break;
                    case 1:
                        reminder++;
                        break;
                    case 2:
                        warning++;
                        break;
                    case 3:
                        error++;
                        break;
                }
            }

            notificationRecycler.setLayoutManager(new LinearLayoutManager(context));
            notificationRecycler.setHasFixedSize(true);
            SystemWarningAdapter adapter = new SystemWarningAdapter(context, notifications);
            notificationRecycler.setAdapter(adapter);

            if (info > 0) {
                infoLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", info, infoCount);
            }
            if (reminder > 0) {
                reminderLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", reminder, reminderCount);
            }
            if (warning  > 0) {
                warningLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", warning, warningCount);
            }
            if (error  > 0) {
                errorLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", error, errorCount);
            }

            // The recycler stays hidden from the reset above, so the list starts collapsed and the
            // button offers to show the details.
            notificationsLayout.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setText(R.string.txtDetaylariGoster);

        } else {
            emptyNotificationsLayout.setVisibility(View.VISIBLE);
        }

        // setOnClickListener replaces the previous listener, so repeated calls leave a single
        // toggle that flips the recycler between hidden and shown and swaps the label. It is set
        // even with no notifications, though the button then stays hidden.
        detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uiHelper.disableButtonTemporarily(detailsButton, 300);
                if (notificationRecycler.isShown()) {
                    notificationRecycler.setVisibility(View.GONE);
                    detailsButton.setText(R.string.txtDetaylariGoster);
                } else {
                    notificationRecycler.setVisibility(View.VISIBLE);
                    detailsButton.setText(R.string.txtDetaylariGizle);
                }

            }
        });
    }

    /**
     * Field initializers run during construction, before onCreateView, so this is non-null when
     * setupView hands it to the adapter. A tap chooses the entry at that position, then refreshes
     * the header, the notifications and the analysis for its entryNo.
     */
    public ItemClickListener accountClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            ReminderEntry account = accounts.get(position);
            account.sent = true;
            accountAdapter.notifyDataSetChanged();
            selectedId = account.entryNo;
            uiHelper.showSnackbar(context, account.subject, 0);
            String text = UiHelper.appendTwoAndToString(new StringBuilder().append(account.subject).append(" ( "), account.body, " )");
            currencySymbol.setText(text);
            updateNotifications();
            analysisView.load(selectedId,0);
        }
    };



    /**
     * Any exception from the call, including a null hostActivity, is printed and the click has no
     * further effect.
     */
    public static void navigate(AccountFragment fragment, String target, HashMap<String, String> parameters) {
        try {
            fragment.hostActivity.onResult(target, parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
