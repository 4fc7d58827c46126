/*
 * Shows the overview of recurring payments and collections: whether any exist, a horizontal picker
 * of the currencies they use, and a summary of system reminders for the chosen currency.
 * onCreateView finds the views and calls bindViews, which retries every 200 ms until ready is true
 * and then creates the data helpers and button handlers. onStart, also gated on ready, counts the
 * rows of duzenliOdemeTahsilat, loads one currency entry per distinct kurid, selects the first and
 * calls updateSummary. Tapping another currency updates selectedId and reruns updateSummary, and
 * button clicks reach the host activity through sendEvent.
 */
package app.recurring.entry;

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

import app.ui.adapter.CurrencyAdapter;
import app.ui.adapter.SystemWarningAdapter;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import app.data.dao.CurrencyDao;
import app.data.dao.ReminderRepository;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerLoader;
import app.evvanor.db.RecurringPaymentDao;
import app.data.reminder.ReminderEntry;
import app.data.warning.SystemWarning;
import app.net.UiHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Düzenli ödeme ve tahsilatların genel görünümünü, kur seçimini ve sistem uyarılarını gösteren fragment.
 */
public class RecurringPaymentFragment extends androidx.fragment.app.Fragment {
    /**
     * The hosting activity, cast in onCreateView; a host that does not implement ResultListener fails with
     * ClassCastException there.
     */
    public ResultListener host;
    /**
     * Used in updateSummary only for its context, which seeds the ReminderRepository.
     */
    public LedgerLoader store;
    /**
     * Its context opens the database helper in onStart; it is created in bindViews, so onStart
     * depends on bindViews having run first.
     */
    public RecurringPaymentDao repository;
    public AlertHelper alertHelper;
    public Context context;
    public CommonUtils viewUtils = new CommonUtils();
    /**
     * Currency id (the entryNo of the picked entry) that scopes the reminder query and is sent as
     * "kurid" by AddButtonListener.
     */
    public int selectedId;
    public RecyclerView currencyList;
    public CurrencyAdapter currencyAdapter;
    /**
     * One currency entry per distinct kurid, in query order; positions match the adapter and the
     * index the click listener receives.
     */
    public ArrayList<ReminderEntry> items;
    public TextView currencyLabel;
    /**
     * Gate for bindViews and onStart: while it is false, onStart skips all loading and bindViews
     * keeps rescheduling itself.
     */
    public boolean ready = false;
    public LinearLayout hasRecordsLayout;
    public LinearLayout noRecordsLayout;
    public RecyclerView detailList;
    public ConstraintLayout summaryLayout;
    public ConstraintLayout emptyLayout;
    public LinearLayoutCompat attentionLayout;
    public LinearLayoutCompat errorLayout;
    public LinearLayoutCompat reminderLayout;
    public LinearLayoutCompat infoLayout;
    public Button detailsButton;
    public TextView warningCount;
    public TextView attentionCount;
    public TextView reminderCount;
    public TextView infoCount;
    /**
     * Latest reminders for selectedId, replaced on every updateSummary call.
     */
    public ArrayList<SystemWarning> summaries;
    /**
     * On a currency tap, flags the entry as sent, redraws the picker and makes the entry's entryNo
     * the selection. It then shows the subject in a snackbar, rewrites the label as the subject
     * followed by the body between " ( " and " )", and recomputes the summary.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(final View view, final int position) {
            final ReminderEntry item = items.get(position);
            item.sent = true;
            currencyAdapter.notifyDataSetChanged();
            selectedId = item.entryNo;
            viewUtils.showSnackbar(context, item.subject,0);
            String subject = UiHelper.appendTwoAndToString(new StringBuilder().append(item.subject).append(" ( "),
                    item.body, " )");
            currencyLabel.setText(subject);
            updateSummary();
        }
    };

    /**
     * Forwards an event and its parameters to the host; any exception, including a null host
     * before onCreateView has run, is printed and the event is dropped.
     */
    public static void sendEvent(RecurringPaymentFragment fragment, String eventId, HashMap<String, String> params) {
        try {
            fragment.host.onResult(eventId, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_duzenli_odeme_tahsilat_genel, container, false);
        this.host = (ResultListener) getActivity();
        this.hasRecordsLayout = view.findViewById(R.id.lytFrgDuzenliOTKayitVar);
        this.noRecordsLayout = view.findViewById(R.id.lytFrgDuzenliOTKayitYok);
        // Both record layouts start hidden; once ready is true, onStart shows one of them based on
        // the row count.
        this.hasRecordsLayout.setVisibility(View.GONE);
        this.noRecordsLayout.setVisibility(View.GONE);

        this.currencyLabel = view.findViewById(R.id.tvFrgDuzenliOTParaBirimi);
        this.currencyList = view.findViewById(R.id.rvFrgDuzenliOTKurSec);
        this.detailList = view.findViewById(R.id.rvSistemUyr);
        this.summaryLayout = view.findViewById(R.id.lytSistemUyrVar);
        this.emptyLayout = view.findViewById(R.id.lytSistemUyrYok);
        this.errorLayout = view.findViewById(R.id.lytSistemUyrUyari);
        this.errorLayout = view.findViewById(R.id.lytSistemUyrUyari);
        this.attentionLayout = view.findViewById(R.id.lytSistemUyrDikkat);
        this.reminderLayout = view.findViewById(R.id.lytSistemUyrHatirlatma);
        this.infoLayout = view.findViewById(R.id.lytSistemUyrBilgi);

        this.warningCount = view.findViewById(R.id.tvSistemUyrUyariSayisi);
        this.attentionCount = view.findViewById(R.id.tvSistemUyrDikkatSayisi);
        this.reminderCount = view.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        this.infoCount = view.findViewById(R.id.tvSistemUyrBilgiSayisi);
        this.detailsButton = view.findViewById(R.id.btnSistemUyrDetayGoster);


        // Called last so that bindViews can use currencyList, which has just been looked up.
        bindViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Without ready, nothing is queried and both record layouts stay hidden.
        if (this.ready) {
            /* Kayıt olup olmama durumunu kontrol et */
            int rCount = 0;
            SQLiteDatabase db = null;
            EvvanorDbHelper dbHelper = new EvvanorDbHelper(this.repository.context);
            try {
                db = dbHelper.getWritableDatabase();
                String sql = "SELECT dozid FROM duzenliOdemeTahsilat";
                final Cursor rec = db.rawQuery(sql, null);
                // rCount is just the number of rows and is only compared with 0 below.
                if (rec.getCount() > 0) {
                    rCount = rec.getCount();
                }
                rec.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                // If getWritableDatabase threw, db is still null here, so it is closed only when it
                // was opened.
                if (db != null) db.close();
            }

            if (rCount <= 0) {
                this.noRecordsLayout.setVisibility(View.VISIBLE);
                this.hasRecordsLayout.setVisibility(View.GONE);
            } else {
                this.noRecordsLayout.setVisibility(View.GONE);
                this.hasRecordsLayout.setVisibility(View.VISIBLE);

                // Rebuilt on each onStart so that returning to the screen does not duplicate
                // currencies.
                this.items = new ArrayList<>();
                int _id = 0;
                ArrayList<Integer> currencyIds = new ArrayList<>();
                SQLiteDatabase db1 = null;
                EvvanorDbHelper dbHelper1 = new EvvanorDbHelper(this.repository.context);
                try {
                    db1 = dbHelper1.getWritableDatabase();
                    // DISTINCT makes each currency appear once in the picker, even when many
                    // recurring rows use it.
                    String sql = "SELECT DISTINCT kurid FROM duzenliOdemeTahsilat";
                    final Cursor rec1 = db1.rawQuery(sql,null);
                    if (rec1.getCount() > 0) {
                        if (rec1.moveToFirst()) {
                            do {
                                _id = rec1.getInt(rec1.getColumnIndex("kurid"));
                                currencyIds.add(_id);
                            } while (rec1.moveToNext());
                        }
                    }
                    rec1.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper1.close();
                    if (db1 != null) db1.close();
                }

                // Rows exist but no currency id came back, which follows from the query failing;
                // the user is told to retry and no summary is drawn.
                if (currencyIds.size() <= 0) {
                    this.alertHelper.showAlert(getString(R.string.uyrUyari),
                            getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                } else {
                    final CurrencyDao store = new CurrencyDao(this.context);
                    for (int i = 0; i < currencyIds.size(); i++) {
                        int cId = currencyIds.get(i);
                        // Precondition: listCurrencies returns at least one entry for every kurid,
                        // since get(0) would throw otherwise; only that first entry is used.
                        ReminderEntry item = store.listCurrencies(cId).get(0);
                        this.items.add(item);
                    }

                    if (this.items != null) {
                        if (this.items.size() > 0) {
                            // The first currency starts selected, so the summary drawn below is
                            // for it.
                            this.items.get(0).sent = true;
                            this.selectedId = this.items.get(0).entryNo;
                            this.currencyAdapter = new CurrencyAdapter(this.context,this.items,this.itemClickListener);
                            this.currencyList.setAdapter(this.currencyAdapter);

                            String subject = UiHelper.appendTwoAndToString(
                                    new StringBuilder().append(this.items.get(0).subject).append(" ( "),
                                    this.items.get(0).body, " )");
                            this.currencyLabel.setText(subject);
                        }
                    }

                    updateSummary();
                }

            }
        }
    }

    /**
     * Hides every summary view, reloads the reminders for selectedId and redraws the counters. For
     * example, reminder types 0, 0 and 2 show infoLayout with 2 and attentionLayout with 1, while
     * reminderLayout and errorLayout stay hidden. An empty or null result shows only emptyLayout.
     */
    public final void updateSummary() {
        /* daha önce gösterilmiş olan bütün iletileri gizle */
        this.detailList.setVisibility(View.GONE);
        this.summaryLayout.setVisibility(View.GONE);
        this.emptyLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        this.attentionLayout.setVisibility(View.GONE);
        this.reminderLayout.setVisibility(View.GONE);
        this.infoLayout.setVisibility(View.GONE);
        this.detailsButton.setVisibility(View.GONE);

        final ReminderRepository rStore = new ReminderRepository(this.store.context);
        this.summaries = rStore.getRecurringPaymentReminders(this.selectedId,0);
        if ((this.summaries != null) && (this.summaries.size() >0)) {
            int eCount = 0;
            int wCount = 0;
            int iCount = 0;
            int aCount = 0;

            for (final SystemWarning sWarning : this.summaries) {
                // Type 0 feeds infoCount, 1 feeds reminderCount, 2 feeds attentionCount, and 3
                // feeds warningCount through errorLayout; any other type is listed in detailList
                // but counted nowhere.
                switch (sWarning.type) {
                    case 0:
                        eCount++;
                        break;
                    case 1:
                        iCount++;
                        break;
                    case 2:
                        wCount++;
                        break;
                    case 3:
                        aCount++;
                        break;
                }
            }

            // The layout manager and adapter are set anew on each call, so the list always shows
            // the current summaries.
            this.detailList.setLayoutManager(new LinearLayoutManager(this.context));
            this.detailList.setHasFixedSize(true);
            final SystemWarningAdapter sMessageAdapter = new SystemWarningAdapter(this.context, this.summaries);
            this.detailList.setAdapter(sMessageAdapter);

            if (eCount > 0) {
                this.infoLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", eCount, this.infoCount);
            }

            if (iCount > 0) {
                this.reminderLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", iCount, this.reminderCount);
            }

            if (wCount > 0) {
                this.attentionLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", wCount, this.attentionCount);
            }

            if (aCount > 0) {
                this.errorLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", aCount, this.warningCount);
            }

            // detailList itself stays hidden; the button starts in its show-details state and
            // toggles the list.
            this.summaryLayout.setVisibility(View.VISIBLE);
            this.detailsButton.setVisibility(View.VISIBLE);
            this.detailsButton.setText(R.string.txtDetaylariGoster);
        } else {
            this.emptyLayout.setVisibility(View.VISIBLE);
        }

        // Set on every call, replacing the previous listener; when there are no reminders the
        // button stays hidden, so it cannot be tapped.
        this.detailsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Briefly disabled, with 300 as the delay, so a quick double tap does not toggle
                // the list twice.
                viewUtils.disableButtonTemporarily(detailsButton, 300);

                // isShown serves as the toggle state, so it also reports the list as hidden when
                // an ancestor is not visible.
                if (detailList.isShown()) {
                    detailList.setVisibility(View.GONE);
                    detailsButton.setText(R.string.txtDetaylariGoster);
                } else {
                    detailList.setVisibility(View.VISIBLE);
                    detailsButton.setText(R.string.txtDetaylariGizle);
                }
            }
        });
    }

    /**
     * Waits for ready by reposting itself every 200 ms, then creates the data helpers, wires the
     * three buttons and prepares the currency picker layout. It must finish before data loads,
     * since onStart and updateSummary use repository, store, alertHelper and the layout manager of
     * currencyList.
     */
    public final void bindViews(final View view) {
        if (!this.ready) {
            /* hazır olana kadar kısa aralıklarla tekrar dene */
            final Handler _handler = new Handler();
            _handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops retrying once this view is no longer the fragment's view, for example
                    // after onDestroyView, so a stale callback never binds a dead layout.
                    if (getView() != view) return;
                    bindViews(view);
                }
            }, 200);
            return;
        }

        /* varsayılan sınıfları oluştur ve değişken atamalarını yap */
        this.repository = new RecurringPaymentDao(this.context);
        this.store = new LedgerLoader(this.context);
        this.alertHelper = new AlertHelper(this.context);
        // Resets the selection; a real currency id is assigned when onStart loads the currency list.
        this.selectedId = 0;

        /* Düzenli Ödeme/Tahsilat Ekle Butonu */
        final Button addWarnButton = (Button) view.findViewById(R.id.btnFrgDuzenliOTKytEkle);
        addWarnButton.setOnClickListener(new AddButtonListener(this,addWarnButton));

        /* Ödeme/Tahsilat Ekle Butonu */
        final Button addPaymentButton = (Button) view.findViewById(R.id.btnFrgDuzenliOTEkle);
        addPaymentButton.setOnClickListener(new AddClickListener(this, addPaymentButton));

        /* Listele Butonu */
        final Button showButton = (Button) view.findViewById(R.id.btnFrgDuzenliOTList);
        showButton.setOnClickListener(new ListClickListener(this,showButton));

        /* kur seçim listesini hazırla */
        final GridLayoutManager layoutManager = new GridLayoutManager(this.context,1, GridLayoutManager.HORIZONTAL,false);
        this.currencyList.setLayoutManager(layoutManager);
        this.currencyList.setHasFixedSize(true);
    }
}
