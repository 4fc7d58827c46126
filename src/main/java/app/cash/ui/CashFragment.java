/*
 * Shows the cash-box screen: a one-row horizontal strip of currencies, the totals for the selected
 * currency, and buttons that ask the host activity to open other screens. onCreateView binds the
 * views and hands off to loadCashList, which waits for the ready flag, counts rows in the kasa
 * table, fills the strip with the first currency entry for each kur id and selects the first.
 * Tapping a currency, or any resume after the first one, calls refreshSummary, which reads the
 * totals for selectedCashId. Every navigation request goes through openScreen to the activity,
 * cast as ResultListener.
 */
package app.cash.ui;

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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CurrencyAdapter;
import app.data.dao.CurrencyDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.KasaDao;
import app.data.budget.BudgetRecord;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.currency.CommonUtils;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CashFragment extends Fragment {
    public Context context;
    public AlertHelper alertHelper;
    public CommonUtils formatter = new CommonUtils();
    public KasaDao cashRepository;
    public RecyclerView recyclerView;
    public LinearLayout hasRecordsLayout, noRecordsLayout;
    public TextView currencyLabel, nameView, rateNameView, balanceView, incomeView, expenseView, balanceStatusView;
    public LinearLayout summaryLayout;
    /**
     * selectedCashId holds the entryNo of the chosen currency; its starting value 0 means nothing
     * is chosen, and refreshSummary then does nothing. selectedCashKey is read again from
     * getKasaTotal on each refresh and is sent as "ksid" when the summary is tapped.
     */
    public int selectedCashId, selectedCashKey;
    /**
     * ready gates the polling in loadCashList. started lets onResume skip the first resume, which
     * comes right after onCreateView's own load, and refresh on each later one.
     */
    public boolean ready = false, started = false;
    public ArrayList<ReminderEntry> items;
    public CurrencyAdapter adapter;
    public ResultListener navigationHost;

    /**
     * Handles taps on the currency strip: it flags the tapped entry as sent so the adapter redraws
     * it, makes that entry the selection, then redraws the label and the totals.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            ReminderEntry currency = items.get(position);
            currency.sent = true;
            adapter.notifyDataSetChanged();
            selectedCashId = currency.entryNo;
            formatter.showSnackbar(context, currency.subject, 0);
            // The label reads subject ( body ): for example, a subject "Dollar" and a body "USD"
            // give "Dollar ( USD )".
            String info = UiHelper.appendTwoAndToString(new StringBuilder().append(currency.subject).append(" ( "), currency.body, " )");
            currencyLabel.setText(info);
            refreshSummary();
        }
    };

    /**
     * Forwards the action name and its parameters to the host. Any exception, including a host
     * that has not been set yet, is printed and swallowed, so a tap never crashes the screen.
     */
    public static void openScreen(CashFragment fragment, String action, HashMap<String, String> params) {
        try {
            fragment.navigationHost.onResult(action, params);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kasa, container, false);
        // The host activity must implement ResultListener; otherwise this cast throws and no view
        // is created.
        navigationHost = (ResultListener) getActivity();
        hasRecordsLayout = (LinearLayout) view.findViewById(R.id.lytFrgKasaKayitVar);
        noRecordsLayout = (LinearLayout) view.findViewById(R.id.lytFrgKasaKayitYok);
        summaryLayout = (LinearLayout) view.findViewById(R.id.lytFrgKasaOzet);
        // Both record panels start hidden so neither shows while loadCashList is still waiting. It
        // reveals one of them once the kasa count is known.
        hasRecordsLayout.setVisibility(View.GONE);
        noRecordsLayout.setVisibility(View.GONE);
        currencyLabel = (TextView) view.findViewById(R.id.tvFrgKasaParaBirimi);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvFrgKasaKurSec);
        nameView = (TextView) view.findViewById(R.id.tvFrgKasaAdi);
        rateNameView = (TextView) view.findViewById(R.id.tvFrgKasaKurAdi);
        balanceView = (TextView) view.findViewById(R.id.tvFrgKasaBakiye);
        incomeView = (TextView) view.findViewById(R.id.tvFrgKasaGelir);
        expenseView = (TextView) view.findViewById(R.id.tvFrgKasaGider);
        balanceStatusView = (TextView) view.findViewById(R.id.tvFrgKasaBakiyeDurum);
        loadCashList(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the add or detail screens re-reads the totals. The first resume only sets
        // started, because onCreateView has already scheduled a load.
        if (this.ready && this.started) {
            refreshSummary();
        }
        this.started = true;
    }

    public final void refreshSummary() {
        // No currency is selected yet, so there is nothing to read.
        if (selectedCashId <= 0) {
            return;
        }
        selectedCashKey = cashRepository.getKasaTotal(selectedCashId);
        ArrayList<BudgetRecord> data = cashRepository.loadKasasByKurId(selectedCashId);
        // Only the first record is used. An empty result means the totals could not be read, and a
        // warning is shown instead.
        if (data.size() > 0) {
            nameView.setText(data.get(0).category);
            rateNameView.setText(data.get(0).label);
            incomeView.setText(formatter.formatCurrency(data.get(0).spent, true, data.get(0).note));
            expenseView.setText(formatter.formatCurrency(data.get(0).limit, true, data.get(0).note));
            Double bakiye = data.get(0).remaining;
            balanceView.setText(formatter.formatCurrency(bakiye, true, data.get(0).note));
            // The sign of the remaining balance picks the colour and the wording: for example,
            // 150.0 gets the plus colour and text, -20.0 the minus ones, and exactly 0.0 the
            // neutral ones.
            if (bakiye > 0.0) {
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeArti, balanceView);
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeArti, balanceStatusView);
                balanceStatusView.setText(context.getResources().getString(R.string.txtArtiYaziyla));
            } else if (bakiye < 0.0) {
                balanceView.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeEksi, balanceStatusView);
                balanceStatusView.setText(context.getResources().getString(R.string.txtEksiYaziyla));
            } else {
                balanceView.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeNormal, balanceStatusView);
                balanceStatusView.setText(context.getResources().getString(R.string.txtSifirYaziyla));
            }
            // This listener is set again on each refresh and replaces the previous one. It reads
            // selectedCashKey when tapped, not when set, so it sends the current value.
            summaryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    formatter.disableViewTemporarily(summaryLayout, 200);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("islem", "bilgi");
                    // The "ksid" entry is built from selectedCashKey: for example, a key of 7
                    // gives the map {islem=bilgi, ksid=7}.
                    UiHelper.appendAndPutValue(UiHelper.newBuilderWith(""), selectedCashKey, map, "ksid");
                    openScreen(CashFragment.this, "gitKasaDetay", map);
                }
            });
        } else {
            alertHelper.showAlert(
                    getString(R.string.uyrUyari),
                    getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                    "uyari"
            );
        }
    }

    public final void loadCashList(View view) {
        // Until ready is true this polls every 200 ms on the main thread; if ready is never set it
        // stops only when this view is no longer the fragment's view.
        if (!ready) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != view) return;
                    loadCashList(view);
                }
            }, 200);
            return;
        }
        // The repositories, the alert helper and the button listeners are created only once ready
        // is true, and each of them is built from context.
        cashRepository = new KasaDao(context);
        alertHelper = new AlertHelper(context);
        Button addButton = (Button) view.findViewById(R.id.btnFrgKasaKytEkle);
        addButton.setOnClickListener(new CashKytAddListener(this));
        Button registerButton = (Button) view.findViewById(R.id.btnFrgKasaEkle2);
        registerButton.setOnClickListener(new CashEkle2Listener(this));
        // Only the row count of kasa is needed. The helper and the database are closed in finally,
        // and a failed query leaves the count at 0, which shows the empty panel.
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(cashRepository.context);
        SQLiteDatabase database = null;
        int kasaCount = 0;
        try {
            database = dbHelper.getWritableDatabase();
            Cursor cursor = database.rawQuery("SELECT ksid FROM kasa", null);
            if (cursor.getCount() > 0) {
                kasaCount = cursor.getCount();
            } else {
                kasaCount = 0;
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            dbHelper.close();
            if (database != null) {
                database.close();
            }
        }
        // A span count of 1 with orientation 0 (horizontal) lays the currencies out as a single
        // scrolling row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 1, 0, false));
        recyclerView.setHasFixedSize(true);
        if (kasaCount > 0) {
            noRecordsLayout.setVisibility(View.GONE);
            hasRecordsLayout.setVisibility(View.VISIBLE);
            items = new ArrayList<>();
            // Each kur id adds the first entry that listCurrencies returns for it, so items
            // follows the order of getKurIds.
            ArrayList<Integer> kurIds = cashRepository.getKurIds();
            if (kurIds.size() > 0) {
                CurrencyDao currencyRepository = new CurrencyDao(context);
                for (int i = 0; i < kurIds.size(); i++) {
                    int kurId = kurIds.get(i);
                    items.add(currencyRepository.listCurrencies(kurId).get(0));
                }
                if (items != null && items.size() > 0) {
                    // The first currency starts selected, so refreshSummary has an id to load
                    // right after the adapter is attached.
                    items.get(0).sent = true;
                    selectedCashId = items.get(0).entryNo;
                    adapter = new CurrencyAdapter(context, items, itemClickListener);
                    recyclerView.setAdapter(adapter);
                    String info = UiHelper.appendTwoAndToString(new StringBuilder().append(items.get(0).subject).append(" ( "), items.get(0).body, " )");
                    currencyLabel.setText(info);
                }
                refreshSummary();
            } else {
                // The kasa table has rows but no kur ids came back, so the strip stays empty and a
                // warning is shown.
                alertHelper.showAlert(
                        getString(R.string.uyrUyari),
                        getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin),
                        "uyari"
                );
            }
        } else {
            noRecordsLayout.setVisibility(View.VISIBLE);
            hasRecordsLayout.setVisibility(View.GONE);
        }
    }
}
