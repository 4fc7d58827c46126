/*
 * Shows the income screen. After its view is inflated, it polls until the ready flag is set, then
 * wires three buttons to listeners and counts the rows in the gelir table. With no rows it shows
 * an empty layout; otherwise it loads one currency entry per distinct kurid into a horizontal
 * list. The first entry, or whichever one is tapped later, sets selectedRateId, the currency label
 * and the analysis widget together. The button listeners read the shared notifier and
 * selectedRateId and send named requests through sendRequest to the activity, which must implement
 * ResultListener.
 */
package app.income.detail;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.ui.adapter.CurrencyAdapter;
import app.currency.CommonUtils;
import app.ui.dialogs.AlertHelper;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import analysis.widget.IncomeAnalysisWidget;
import app.data.dao.CurrencyDao;
import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.IncomeDao;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;

public class IncomeFragment extends Fragment {
    /**
     * The hosting activity, cast in onCreateView; every request from the three button listeners
     * goes through its onResult.
     */
    public ResultListener host;
    public ConstraintLayout recordLayout;
    public LinearLayout emptyLayout;
    public TextView currencyLabel;
    public RecyclerView rateList;
    public LinearLayout contentLayout;


    /**
     * Must be set before ready turns true, because the ready branch passes it to IncomeDao,
     * AlertHelper, IncomeAnalysisWidget, CurrencyDao and the adapter.
     */
    public Context context;
    public IncomeDao session;
    public AlertHelper alertHelper;
    public IncomeAnalysisWidget analysisView;
    /**
     * Shared with the button listeners, which pass it to UiHelper, and used by the rate click
     * handler to show a snackbar.
     */
    public CommonUtils notifier = new CommonUtils();


    /**
     * Gate for loadView; both content layouts stay hidden until it is true.
     */
    public boolean ready = false;
    public ArrayList<ReminderEntry> items;
    public CurrencyAdapter adapter;

    /**
     * kurid of the currently chosen rate; it is 0 until a rate is preselected, and
     * ListIncomeListener sends it with its request.
     */
    public int selectedRateId;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gelirler, container, false);
        // Throws ClassCastException if the activity does not implement ResultListener.
        host = (ResultListener) getActivity();
        recordLayout = (ConstraintLayout) view.findViewById(R.id.lytFrgGelirlerKayitVar);
        emptyLayout = (LinearLayout) view.findViewById(R.id.lytFrgGelirlerKayitYok);
        // Both layouts start hidden so that neither shows before loadView decides which one
        // applies.
        recordLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        currencyLabel = (TextView) view.findViewById(R.id.tvFrgGelirlerParaBirimi);
        rateList = (RecyclerView) view.findViewById(R.id.rvFrgGelirlerKurSec);
        contentLayout = (LinearLayout) view.findViewById(R.id.lytAnalizContent);
        loadView(view);

        return view;
    }

    public final void loadView(final View view) {
        // Polls every 200 ms until something outside this method sets ready to true; nothing here
        // sets it, so if it stays false the fragment reschedules itself while this view is its
        // view and never builds its content.
        if (!ready) {
            // not ready yet: try again after a short delay
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Stops the loop once onDestroyView has cleared the view or a new view has
                    // replaced it, so a stale view is never built.
                    if (getView() != view) return;
                    loadView(view);
                }
            }, 200);
        }else {
            session = new IncomeDao(context);
            alertHelper = new AlertHelper(context);
            analysisView = new IncomeAnalysisWidget(context, contentLayout);
            Button btnAddRate = (Button) view.findViewById(R.id.btnFrgGelirlerKytEkle);
            btnAddRate.setOnClickListener(new AddRateListener(this, btnAddRate));
            Button btnAdd = (Button) view.findViewById(R.id.btnFrgGelirlerEkle);
            btnAdd.setOnClickListener(new AddIncomeListener(this, btnAdd));
            Button btnList = (Button) view.findViewById(R.id.btnFrgGelirlerList);
            btnList.setOnClickListener(new ListIncomeListener(this, btnList));

            // Reset so a rebuilt view does not keep a rate from an earlier load; it stays 0 when
            // no entry gets preselected.
            selectedRateId = 0;

            // One span in horizontal orientation gives a single row of currency items that scrolls
            // sideways.
            rateList.setLayoutManager(new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false));
            rateList.setHasFixedSize(true);
            // Kept hidden until an adapter is attached further down.
            rateList.setVisibility(View.GONE);


            EvvanorDbHelper countHelper = new EvvanorDbHelper(session.context);
            SQLiteDatabase countDb = null;
            int recordEntryNo = 0;
            try {
                countDb = countHelper.getWritableDatabase();
                // Counts rows by the size of the cursor from a full gelid select; for example,
                // three income rows give recordEntryNo 3.
                Cursor countCursor = countDb.rawQuery("SELECT gelid FROM gelir", null);
                recordEntryNo = countCursor.getCount() > 0 ? countCursor.getCount() : 0;
                countCursor.close();
            }catch (Exception ex){
                ex.printStackTrace();
            }finally {
                // The helper is closed before the database handle, and both closes run whether or
                // not the query succeeded.
                countHelper.close();
                if (countDb != null) countDb.close();
            }
            if (recordEntryNo <= 0)
            {
                emptyLayout.setVisibility(View.VISIBLE);
                recordLayout.setVisibility(View.GONE);
            }else {
                emptyLayout.setVisibility(View.GONE);
                recordLayout.setVisibility(View.VISIBLE);
                items = new ArrayList<ReminderEntry>();
                EvvanorDbHelper databaseHelper = new EvvanorDbHelper(session.context);
                SQLiteDatabase db = null;
                ArrayList<Integer> rateIds = new ArrayList<>();
                try {
                    db = databaseHelper.getWritableDatabase();
                    // DISTINCT gives one kurid per rate in use: rows with kurid 1, 1 and 2 give
                    // rateIds [1, 2].
                    String listSql = "SELECT DISTINCT kurid FROM gelir";
                    Cursor cursor = db.rawQuery(listSql, null);
                    if (cursor.getCount() > 0){
                        if (cursor.moveToFirst()){
                            do
                            {
                                int selectedId = cursor.getInt(cursor.getColumnIndex("kurid"));
                                rateIds.add(selectedId);
                            }
                            while (cursor.moveToNext());
                        }
                    }
                    cursor.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }finally {
                    databaseHelper.close();
                    // If getWritableDatabase threw, db is still null here, so it is closed only
                    // when it was opened.
                    if (db != null) db.close();
                }
                // rateIds can be empty here even when rows were counted, if this second read
                // failed; that case ends in the alert below.
                if (rateIds.size() > 0){
                    CurrencyDao currencyDao = new CurrencyDao(context);
                    for (int i = 0; i < rateIds.size(); i++) {
                        int kurId = rateIds.get(i);
                        // Only the first entry returned for each kurid is kept, so items lines up
                        // with rateIds by index; each kurid must return at least one entry for
                        // get(0).
                        ArrayList<ReminderEntry> entries = currencyDao.listCurrencies(kurId);
                        ReminderEntry entry = entries.get(0);
                        items.add(entry);
                    }

                    // The first rate is preselected: it is marked via sent, its entryNo becomes
                    // selectedRateId, and the label and analysisView are loaded for it before any
                    // click.
                    if (items != null && items.size() > 0){
                        items.get(0).sent = true;
                        selectedRateId = items.get(0).entryNo;
                        // rateClickListener is a field initializer, so it already exists when the
                        // adapter receives it.
                        adapter = new CurrencyAdapter(context, items, rateClickListener);
                        rateList.setVisibility(View.VISIBLE);
                        rateList.setAdapter(adapter);
                        // The label is assembled from subject, " ( ", body and " )", the same
                        // pieces the click handler uses.
                        StringBuilder currencySB = new StringBuilder();
                        currencySB.append(items.get(0).subject);
                        currencySB.append(" ( ");
                        String currencyStr = UiHelper.appendTwoAndToString(currencySB, items.get(0).body, " )");
                        currencyLabel.setText(currencyStr);
                        analysisView.load(selectedRateId, 0);
                    }else {
                        alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                    }
                }else {
                    // Reached when no kurid was read; the user sees a warning asking them to try
                    // again instead of the list.
                    alertHelper.showAlert(getString(R.string.uyrUyari), getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin), "uyari");
                }

            }
        }
    }

    public ItemClickListener rateClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // position indexes items, the same list handed to the adapter, so the two must stay in
            // the same order.
            ReminderEntry entry = items.get(position);
            // Marks the clicked entry and redraws the whole list through notifyDataSetChanged.
            entry.sent = true;
            adapter.notifyDataSetChanged();

            // selectedRateId is the value ListIncomeListener sends as kurid, so it must change
            // together with the label and analysisView.
            selectedRateId = entry.entryNo;
            notifier.showSnackbar(context, entry.subject, 0);
            String currencyStr = UiHelper.appendTwoAndToString(new StringBuilder().append(entry.subject).append(" ( "), entry.body, " )");
            currencyLabel.setText(currencyStr);
            analysisView.load(selectedRateId, 0);
        }
    };

    public static void sendRequest(IncomeFragment fragment, String requestName, HashMap<String, String> params){
        try
        {
            // Any exception, including a NullPointerException when host is null, is printed and
            // the request is dropped.
            fragment.host.onResult(requestName, params);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
}
