/*
 * Builds the expense summary screen once the fragment is flagged ready. setupView counts the rows
 * of the gider table and switches between the empty and populated layouts. It then collects the
 * distinct currency ids used by those rows and fills a one-row currency picker with one entry per
 * id. The selected entry's entryNo is kept in id, which drives the currency label,
 * ExpenseAnalysisWidget.loadData and the kurid sent by ExpenseListClickListener. Picker taps go
 * through itemClickListener, and the buttons route through navigate to the hosting activity, which
 * must implement ResultListener or the cast in onCreateView throws.
 */
package app.expense.ui;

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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.ExpenseDao;
import app.currency.CommonUtils;
import app.data.dao.CurrencyDao;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.adapter.CurrencyAdapter;
import app.ui.callbacks.ItemClickListener;
import app.ui.callbacks.ResultListener;
import app.ui.dialogs.AlertHelper;
import analysis.widget.ExpenseAnalysisWidget;

import androidx.fragment.app.Fragment;

import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpenseFragment extends Fragment {

    public ResultListener navigator;
    /**
     * Never assigned in this class; it must be set before isReady becomes true, since setupView
     * builds the DAO, alert helper, widget and layout manager from it.
     */
    public Context context;
    public ExpenseDao dao;
    /**
     * Gate for setupView: while false, the setup polls every 200 ms instead of running.
     */
    public boolean isReady = false;
    public AlertHelper helper;
    public CommonUtils utils = new CommonUtils();
    public ConstraintLayout lytFrgGiderlerKayitVar;
    public LinearLayout lytFrgGiderlerKayitYok;
    public ExpenseAnalysisWidget analysisView;
    public RecyclerView recyclerView;
    public CurrencyAdapter adapter;
    public ArrayList<ReminderEntry> values;
    public LinearLayout lytAnalizContent;
    public TextView tvKur;
    /**
     * entryNo of the selected currency entry; it stays 0 when no expense rows exist.
     */
    public int id = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedState) {
        View view = inflater.inflate(R.layout.fragment_giderler, container, false);
        navigator = (ResultListener) getActivity();

        lytFrgGiderlerKayitVar = view.findViewById(R.id.lytFrgGiderlerKayitVar);
        lytFrgGiderlerKayitYok = view.findViewById(R.id.lytFrgGiderlerKayitYok);
        // Both layouts stay hidden until setupView knows whether any expense rows exist.
        lytFrgGiderlerKayitVar.setVisibility(View.GONE);
        lytFrgGiderlerKayitYok.setVisibility(View.GONE);

        tvKur = view.findViewById(R.id.tvFrgGiderlerParaBirimi);
        recyclerView = view.findViewById(R.id.rvFrgGiderlerKurSec);
        lytAnalizContent = view.findViewById(R.id.lytAnalizContent);

        setupView(view);
        return view;
    }

    public final void setupView(final View v) {
        // retry until the fragment is marked ready
        if(!isReady){
            // Re-posts itself every 200 ms until isReady is true; the getView check ends the loop
            // once this view is no longer the fragment's current view, e.g. after it is destroyed
            // or re-created.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getView() != v) return;
                    setupView(v);
                }
            }, 200);
            return;
        }

        dao = new ExpenseDao(context);
        helper = new AlertHelper(context);

        analysisView = new ExpenseAnalysisWidget(context, lytAnalizContent);

        Button btnFrgGiderlerKytEkle = v.findViewById(R.id.btnFrgGiderlerKytEkle);
        btnFrgGiderlerKytEkle.setOnClickListener(new ExpenseAddClickListener(this, btnFrgGiderlerKytEkle));

        Button btnFrgGiderlerEkle = v.findViewById(R.id.btnFrgGiderlerEkle);
        btnFrgGiderlerEkle.setOnClickListener(new ExpenseCreateClickListener(this, btnFrgGiderlerEkle));

        Button btnFrgGiderlerList = v.findViewById(R.id.btnFrgGiderlerList);
        btnFrgGiderlerList.setOnClickListener(new ExpenseListClickListener(this, btnFrgGiderlerList));

        // Reset so that running setup again does not keep a selection from an earlier view.
        id = 0;

        // A span count of 1 with horizontal orientation gives a single scrolling row of currency
        // cards.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(context, 1, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        // Hidden until the adapter is attached at the end, so every early return leaves it hidden.
        recyclerView.setVisibility(View.GONE);

        // number of stored expenses
        int iGiderSayisi = 0;
        SQLiteOpenHelper dbHelper = new EvvanorDbHelper(dao.context);
        SQLiteDatabase db = null;
        try {
            // A failure here is only printed and leaves the count at 0, so the empty layout is
            // shown.
            db = dbHelper.getWritableDatabase();
            Cursor cursor = db.rawQuery("SELECT gidid FROM gider", null);
            // getCount is never negative, so this is simply the row count.
            iGiderSayisi = cursor.getCount() > 0 ? cursor.getCount() : 0;
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbHelper.close();
            if (db != null) db.close();
        }

        // With no expenses, the empty-state layout is shown and setup stops before any currency
        // work.
        if(iGiderSayisi <= 0){
            lytFrgGiderlerKayitYok.setVisibility(View.VISIBLE);
            lytFrgGiderlerKayitVar.setVisibility(View.GONE);
            return;
        }

        lytFrgGiderlerKayitYok.setVisibility(View.GONE);
        lytFrgGiderlerKayitVar.setVisibility(View.VISIBLE);

        values = new ArrayList<ReminderEntry>();

        // currencies used by the stored expenses
        ArrayList<Integer> kurlar = new ArrayList<>();
        SQLiteOpenHelper kurHelper = new EvvanorDbHelper(dao.context);
        SQLiteDatabase kurDb = null;
        try {
            kurDb = kurHelper.getWritableDatabase();
            // DISTINCT gives one id per currency even when many expenses share it; e.g. rows with
            // kurid 1, 1, 3 give [1, 3].
            Cursor cursor = kurDb.rawQuery("SELECT DISTINCT kurid FROM gider", null);
            // moveToFirst is false on an empty cursor, so the list stays empty.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                do {
                    kurlar.add(cursor.getInt(cursor.getColumnIndex("kurid")));
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            kurHelper.close();
            if (kurDb != null) kurDb.close();
        }

        // Rows exist but no currency id was read, which happens when this query failed; the user
        // is warned and the picker stays hidden.
        if(kurlar.size() <= 0){
            String temp = "";

            temp = getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin);
            helper.showAlert(getString(R.string.uyrUyari), temp, "uyari");
            return;
        }

        CurrencyDao kurDao = new CurrencyDao(context);
        // Only the first entry returned for each currency id goes into the picker, so values lines
        // up one-to-one with kurlar.
        for (int j = 0; j < kurlar.size(); j++) {
            int kurid = kurlar.get(j);
            ArrayList<ReminderEntry> rates = kurDao.listCurrencies(kurid);
            values.add(rates.get(0));
        }

        if(values == null || values.size() <= 0){
            String temp = "";

            temp = getString(R.string.msjBilgiAlinamadi) + "\n" + getString(R.string.uyrTekrarDeneyin);
            helper.showAlert(getString(R.string.uyrUyari), temp, "uyari");
            return;
        }

        // The first currency starts selected. Its sent flag is set, and its entryNo seeds id for
        // the label, the analysis widget and the list button.
        values.get(0).sent = true;
        id = values.get(0).entryNo;

        adapter = new CurrencyAdapter(context, values, itemClickListener);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(adapter);

        // The label is built through UiHelper from the entry's subject and body, with body wrapped
        // in " ( " and " )".
        String kur = UiHelper.appendTwoAndToString(new StringBuilder().append(values.get(0).subject).append(" ( "), values.get(0).body, " )");
        tvKur.setText(kur);
        analysisView.loadData(id, 0);
    }

    /**
     * Forwards a route and its parameters to the hosting activity; any exception from that handler
     * is printed and swallowed instead of reaching the click.
     */
    public void navigate(String route, HashMap<String, String> params){
        try {
            this.navigator.onResult(route, params);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Picker tap: marks the tapped entry sent, refreshes the adapter and makes its entryNo the new
     * id. It then updates the snackbar, label and analysis widget as the initial selection does.
     * position indexes values directly, so the adapter must keep the same order.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(final View v, final int position) {
            ReminderEntry vo = values.get(position);

            vo.sent = true;
            adapter.notifyDataSetChanged();

            id = vo.entryNo;
            utils.showSnackbar(context, vo.subject, 0);

            String kur = UiHelper.appendTwoAndToString(new StringBuilder().append(vo.subject).append(" ( "), vo.body, " )");
            tvKur.setText(kur);
            analysisView.loadData(id, 0);
        }
    };

}
