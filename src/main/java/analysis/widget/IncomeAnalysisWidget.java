/*
 * Builds an income analysis view in a caller-supplied LinearLayout, reading the gelir, kur and
 * islemler tables directly through EvvanorDbHelper with raw SQL. load shows a loading placeholder
 * and, for a positive kurId, adds a gelir count card and a list ranked by total. For a positive
 * gelId it adds a single-total card, and it always ends with a horizontal bar chart and four
 * period buttons. populateChart rebuilds the chart for one period key from the kurId and gelId
 * fields that load stored. scheduleErrorCheck polls the shared hasData flag on a Handler and
 * either hides the placeholder or, after 20 tries, swaps in an error message.
 */
package analysis.widget;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.List;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.data.account.AccountRecord;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.adapter.analysis.IncomeAnalysisAdapter;
import app.util.codes.AppConstants;

/**
 * Builds an analysis card inside the given container: a count card, a ranked list and a period bar
 * chart. The card can be keyed by kurId (all rows of one kur) or by gelId (a single gelir row).
 */
public class IncomeAnalysisWidget {
    /**
     * The container is emptied on every load and again when the error message replaces the
     * content.
     */
    public LinearLayout container;
    public Context context;
    public TextView messageView;
    public ImageView icon;
    /**
     * Shared by the chain of posted checks in scheduleErrorCheck and reset only by load.
     */
    public int retryCount;
    /**
     * Nothing in this class sets it back to false, so after the first load that reaches the chart,
     * later checks go straight to the hide branch.
     */
    public boolean hasData;
    /**
     * Stored by load and read by populateChart, so a period change after a later load uses the
     * newest ids.
     */
    public int kurId;
    public int gelId;
    /**
     * Used for loadAccountItems and as the source of the context for every EvvanorDbHelper opened
     * in this class.
     */
    public LedgerTotals repository;
    public CommonUtils formatter = new CommonUtils();

    /**
     * A value of zero or less for kurId or gelId skips that section. The chart section is always
     * added whatever the two ids are, so hasData is always true by the end of this method.
     */
    public void load(int kurId, int gelId) {
        // Both ids are stored before any query runs, because populateChart reads the fields and
        // not the parameters.
        this.kurId = kurId;
        this.gelId = gelId;
        // Resets the retry budget, so every load gets the full 20 polls of 250 ms (about 5
        // seconds) before the failure message is shown.
        retryCount=0;

        // A new placeholder is built on each load, so the later hide acts on the views that are
        // actually in the container.
        icon = new ImageView(context);
        icon.setMinimumHeight(48);
        icon.setMaxHeight(64);
        icon.setMinimumWidth(48);
        icon.setMaxWidth(64);
        icon.setPadding(16, 16, 16, 16);
        icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_beyaz_analiz));
        icon.setColorFilter(context.getResources().getColor(R.color.colorGrey300), PorterDuff.Mode.SRC_IN);

        messageView = new TextView(context);
        UiHelper.setTextFromResource(context, R.string.msjBilgiGetiriliyor, messageView);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.colorGrey300));
        messageView.setPadding(8, 8, 8, 8);

        // Shows the placeholder before any query runs. scheduleErrorCheck later hides these views
        // by means of the icon and messageView fields.
        container.removeAllViews();
        container.addView(icon);
        container.addView(messageView);

        // This runs while hasData is still false, so it only posts a delayed check. The later
        // sections set hasData, and that first check then hides the placeholder.
        scheduleErrorCheck();

        if (this.kurId > 0) {

            int count = 0;
            if (this.kurId > 0) {
                // The id is concatenated into the SQL as an int, and rawQuery is given no bind
                // arguments.
                String query = "SELECT gelid FROM gelir WHERE kurid=" + this.kurId;
                // Each section opens and closes its own helper. The finally block closes db, which
                // is still null if getWritableDatabase threw.
                EvvanorDbHelper dbHelper = new EvvanorDbHelper(repository.context);
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    // Only the row count is used. The gelid column is selected but never read.
                    Cursor cursor = db.rawQuery(query, null);
                    // The count includes every gelir row for this kur, whether or not it has any
                    // islemler.
                    count = cursor.getCount();
                    cursor.close();

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    if (db != null) db.close();
                }
            }

            // If the query throws, count stays 0 and the card is skipped, the same as when there
            // are no rows.
            if (count > 0) {
                hasData = true;
                View rowView = LayoutInflater.from(context).inflate(R.layout.widget_analiz_sayi, container, false);
                TextView tvBaslik = rowView.findViewById(R.id.tvWanSayiBaslik);
                TextView tvAciklama = rowView.findViewById(R.id.tvWanSayiAciklama);
                TextView tvSayi = rowView.findViewById(R.id.tvWanSayiSayi);
                tvBaslik.setText(context.getResources().getString(R.string.txtHesapSayisi));
                tvAciklama.setVisibility(View.GONE);
                // Concatenating with an empty string turns the int count into text.
                tvSayi.setText(count + "");
                container.addView(rowView);
            }

            EvvanorDbHelper listHelper = new EvvanorDbHelper(repository.context);
            ArrayList<AccountRecord> records = new ArrayList<>();
            if (this.kurId > 0) {
                // LEFT JOINs keep gelir rows that have no islemler, and their toplam comes back as
                // SQL NULL. getDouble reads that NULL as 0, so those rows sort last under DESC.
                String listQuery = "SELECT g.*,pb.kurAdi,pb.kurSimge,SUM(i.isTutar) as toplam FROM gelir AS g LEFT JOIN kur AS pb ON pb.kurid=g.kurid LEFT JOIN islemler AS i ON i.gelid=g.gelid WHERE g.kurid=" + this.kurId +
                        " GROUP BY g.gelid ORDER BY toplam DESC,gelid";
                SQLiteDatabase listDb = null;
                try {
                    listDb = listHelper.getWritableDatabase();
                    Cursor cursor = listDb.rawQuery(listQuery, null);
                    // The getColumnIndex lookups depend on the column names kept by g.* and the
                    // aliases. A missing column returns -1, the getter throws, and the catch below
                    // ends the loop with the rows read so far.
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        // moveToFirst has already placed the cursor on row one, so the do-while
                        // reads that row before moveToNext advances.
                        do {
                            AccountRecord account = new AccountRecord();
                            // read but not kept
                            cursor.getInt(cursor.getColumnIndex("gelid"));
                            cursor.getInt(cursor.getColumnIndex("kurid"));
                            cursor.getInt(cursor.getColumnIndex("rsmid"));
                            // gelAdi goes to name, kurAdi to code, kurSimge to currency and toplam
                            // to balance. These four fields are all that the adapter and the cards
                            // use.
                            account.name = cursor.getString(cursor.getColumnIndex("gelAdi"));
                            account.code = cursor.getString(cursor.getColumnIndex("kurAdi"));
                            account.currency = cursor.getString(cursor.getColumnIndex("kurSimge"));
                            account.balance = cursor.getDouble(cursor.getColumnIndex("toplam"));
                            cursor.getDouble(cursor.getColumnIndex("gelTutar"));
                            records.add(account);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    listHelper.close();
                    if (listDb != null) listDb.close();
                }
            }

            // Rows read before an exception are kept, so a failure partway through can still
            // produce a shorter list.
            if (records.size() > 0) {
                hasData = true;
                View rowView = LayoutInflater.from(context).inflate(R.layout.widget_analiz_liste, container, false);
                TextView tvBaslik = rowView.findViewById(R.id.tvWanListeBaslik);
                TextView tvToplamTutar = rowView.findViewById(R.id.tvWanListeAciklama);
                RecyclerView rvListe = rowView.findViewById(R.id.rvWanListe);

                UiHelper.setTextFromResource(context, R.string.txtToplamTutar, tvBaslik);

                // Only positive balances go into the total. For example, balances 100, -30 and 50
                // give 150, and the adapter receives that figure as its total.
                double toplamTutar = 0;
                for (int j = 0; j < records.size(); j++) {
                    if (records.get(j).balance > 0)
                        toplamTutar += records.get(j).balance;
                }

                // The symbol for the list total comes from loadAccountItems, while each record's
                // own currency field comes from kurSimge in the SQL above.
                ArrayList<ReminderEntry> updatedRecord = this.repository.loadAccountItems(this.kurId);
                // Stays empty when loadAccountItems returns no items, so the total is formatted
                // with an empty symbol.
                String kurSimge = "";
                if (updatedRecord.size() > 0)
                    kurSimge = updatedRecord.get(0).recipient;

                tvToplamTutar.setText(formatter.formatCurrency(toplamTutar, true, kurSimge));

                LinearLayoutManager mLayoutManager = new LinearLayoutManager(context);
                rvListe.setLayoutManager(mLayoutManager);

                // The adapter gets the records in the SQL order, highest toplam first, and the
                // positive-only total.
                IncomeAnalysisAdapter adapter = new IncomeAnalysisAdapter(this.context, records, toplamTutar);
                rvListe.setAdapter(adapter);

                container.addView(rowView);
            }
        }

        if (this.gelId > 0) {
            EvvanorDbHelper dbHelper = new EvvanorDbHelper(repository.context);
            ArrayList<AccountRecord> records = new ArrayList<>();
            // gelid selects a single gelir row, so only records.get(0) is used below.
            if (this.gelId > 0) {
                // This has no GROUP BY, and SQLite returns exactly one aggregate row for such a
                // query even when no gelir matches. In that case the g.* and kur columns come back
                // NULL.
                String query = "SELECT g.*,pb.kurAdi,pb.kurSimge,SUM(i.isTutar) as toplam FROM gelir AS g LEFT JOIN kur AS pb ON pb.kurid=g.kurid LEFT JOIN islemler AS i ON i.gelid=g.gelid WHERE g.gelid=" + this.gelId;
                SQLiteDatabase db = null;
                try {
                    db = dbHelper.getWritableDatabase();
                    Cursor cursor = db.rawQuery(query, null);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        do {
                            AccountRecord account = new AccountRecord();
                            // read but not kept
                            cursor.getInt(cursor.getColumnIndex("gelid"));
                            cursor.getInt(cursor.getColumnIndex("kurid"));
                            cursor.getInt(cursor.getColumnIndex("rsmid"));
                            account.name = cursor.getString(cursor.getColumnIndex("gelAdi"));
                            account.code = cursor.getString(cursor.getColumnIndex("kurAdi"));
                            account.currency = cursor.getString(cursor.getColumnIndex("kurSimge"));
                            account.balance = cursor.getDouble(cursor.getColumnIndex("toplam"));
                            cursor.getDouble(cursor.getColumnIndex("gelTutar"));
                            records.add(account);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    dbHelper.close();
                    if (db != null) db.close();
                }
            }
            // The card uses only records.get(0). The single-row query above puts its gelir there.
            if (records.size() > 0) {
                hasData = true;
                View rowView = LayoutInflater.from(context).inflate(R.layout.widget_analiz_sayi, container, false);
                TextView tvBaslik = rowView.findViewById(R.id.tvWanSayiBaslik);
                TextView tvAciklama = rowView.findViewById(R.id.tvWanSayiAciklama);
                TextView tvSayi = rowView.findViewById(R.id.tvWanSayiSayi);
                tvBaslik.setText(context.getResources().getString(R.string.txtToplamTutar));
                // The subtitle shows the code field, which holds kurAdi from the join, not the
                // gelir name.
                tvAciklama.setText(records.get(0).code);

                tvSayi.setText(formatter.formatCurrency(records.get(0).balance, true, records.get(0).currency));
                // Uses colorParaBakiyeArti, the same colour the chart bars use in populateChart.
                UiHelper.setTextColorFromResource(context, R.color.colorParaBakiyeArti, tvSayi);
                container.addView(rowView);
            }
        }

        // Set unconditionally, so the failure message is never shown once load reaches this point.
        hasData = true;
        // The chart card is built whatever kurId and gelId are, so it is always the last card in
        // the container.
        Resources res = this.context.getResources();
        View rowView = LayoutInflater.from(context).inflate(R.layout.widget_analiz_chart_bar_butonlu_dikey, container, false);
        TextView tvBaslik = rowView.findViewById(R.id.tvWanChartBarBtnDkyBaslik);
        TextView tvAciklama = rowView.findViewById(R.id.tvWanChartBarBtnDkyAciklama);
        HorizontalBarChart chart = rowView.findViewById(R.id.chWanChartBarBtnDkyChart);

        Button btnSol = rowView.findViewById(R.id.btnWanChartBarBtnDkySol);
        Button btnOrta = rowView.findViewById(R.id.btnWanChartBarBtnDkyOrta);
        Button btnOrta2 = rowView.findViewById(R.id.btnWanChartBarBtnDkyOrta2);
        Button btnSag = rowView.findViewById(R.id.btnWanChartBarBtnDkySag);

        tvBaslik.setText(res.getString(R.string.txtislemGrafigi));
        // Button order from left to right: txtBugun, txtGecenAy, txtBuAy, txtBuYil. These map to
        // the period keys "bgn", "gcn", "ay" and "yil" in populateChart.
        btnSol.setText(res.getString(R.string.txtBugun));
        btnOrta.setText(res.getString(R.string.txtGecenAy));
        btnOrta2.setText(res.getString(R.string.txtBuAy));
        btnSag.setText(res.getString(R.string.txtBuYil));

        chart.setPinchZoom(true);
        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);
        chart.setDrawGridBackground(false);
        // Passing null removes the chart's description label. The period title is shown in
        // tvAciklama instead.
        chart.setDescription(null);
        chart.setFitBars(true);

        // "Today" is the default period. Its button is highlighted and disabled so that it matches
        // the populateChart call with "bgn".
        btnSol.setBackground(ContextCompat.getDrawable(context, R.drawable.tasarim_buton_form_sol_turuncu));
        btnSol.setEnabled(false);

        // Runs before the card is added. It reads the kurId and gelId fields set at the top of
        // load.
        populateChart(chart, tvAciklama, "bgn");

        container.addView(rowView);


        // Each listener receives all four buttons so it can restyle the whole group when its
        // period is chosen.
        View.OnClickListener btbGunumuzTuklandi = new TodayClickListener(this,btnSol,btnOrta,btnOrta2,btnSag,chart,tvAciklama);
        // Each button has its own listener class: btnSol TodayClickListener, btnOrta
        // PreviousClickListener, btnOrta2 MonthClickListener, btnSag YearClickListener.
        View.OnClickListener btbGecenAyTuklandi = new PreviousClickListener(this,btnSol,btnOrta,btnOrta2,btnSag,chart,tvAciklama);

        View.OnClickListener btnBuAyTuklandi = new MonthClickListener(this,btnSol,btnOrta,btnOrta2,btnSag,chart,tvAciklama);
        View.OnClickListener btnBuYilTuklandi = new YearClickListener(this,btnSol,btnOrta,btnOrta2,btnSag,chart,tvAciklama);


        btnSol.setOnClickListener(btbGunumuzTuklandi);
        btnOrta.setOnClickListener(btbGecenAyTuklandi);
        btnOrta2.setOnClickListener(btnBuAyTuklandi);
        btnSag.setOnClickListener(btnBuYilTuklandi);

    }

    public IncomeAnalysisWidget(Context context, LinearLayout container) {
        this.context = context;
        this.container = container;
        this.repository = new LedgerTotals(context);
    }

    /**
     * Polls every 250 ms while hasData is false. After 20 retries it replaces the whole container
     * with an error icon and message. Once hasData is true it hides the current icon and
     * messageView, so both must have been created by load first.
     */
    public final void scheduleErrorCheck() {
        //Kontrolleri tekrarla
        if (!hasData) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, normally the UI thread.
            Handler handler = new Handler();
            // The 250 ms delay means the first check runs only after load has returned, when the
            // sections of load have already set hasData.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: the 21st posted check finds retryCount at 20 and shows the error,
                    // about 5.25 s after the first call.
                    if (retryCount < 20) {
                        retryCount++;
                        scheduleErrorCheck();
                    } else {

                        // The error views overwrite the icon and messageView fields, so a later
                        // hide branch acts on them and not on the placeholder.
                        icon = new ImageView(context);
                        icon.setMinimumHeight(48);
                        icon.setMaxHeight(64);
                        icon.setMinimumWidth(48);
                        icon.setMaxWidth(64);
                        icon.setPadding(16, 16, 16, 16);
                        icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));

                        messageView = new TextView(context);
                        UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);
                        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        messageView.setTextSize(12);
                        messageView.setPadding(8, 8, 8, 8);

                        // Removing all views also drops any cards and the chart added before the
                        // limit was reached.
                        container.removeAllViews();
                        container.addView(icon);
                        container.addView(messageView);
                    }
                }
            }, 250);
        } else {

            //Mesaji gizle
            messageView.setVisibility(View.GONE);
            // GONE removes both views from layout, so the cards below move up into the freed
            // space.
            icon.setVisibility(View.GONE);
        }
    }

    /**
     * type is one of "bgn", "ay", "gcn" or "yil". Any other value leaves both dates empty, which
     * skips the query and leaves the chart unchanged.
     */
    public final void populateChart(HorizontalBarChart chart, TextView tvAciklama, String type) {

        //Tarih  araligini hesapla
        String baslangicTarihi = "";
        String bitisTarihi = "";
        String donemMetni = "";
        // Switching on a String throws NullPointerException when type is null.
        switch (type) {
            case "bgn":
                // Start and end are the same date, so the range is a single day from 00:00:00 to
                // 23:59:59 in the query.
                bitisTarihi = formatter.getDateByOffset(0, "en"); //Bugun
                baslangicTarihi = bitisTarihi;
                donemMetni = this.context.getResources().getString(R.string.txtBugun);
                break;

            case "ay":
                // nextDateOfMonth is called with AppConstants.defaultMonthlyCycle, so the month
                // window follows that configured cycle.
                String nowDate = this.formatter.nextDateOfMonth(AppConstants.defaultMonthlyCycle);

                // Both bounds are derived from the same nowDate, so the start and end of the range
                // come from a single reading of the date.
                baslangicTarihi = formatter.getDateRange(0, -1, 0, nowDate, "en");
                bitisTarihi = formatter.getDateRange(-1, 0, 0, nowDate, "en");

                donemMetni = this.context.getResources().getString(R.string.txtBuAy) + " ( " +
                        formatter.convertDateFormat(baslangicTarihi, "en", AppConstants.dateFormat) + " - " +
                        formatter.convertDateFormat(bitisTarihi, "en", AppConstants.dateFormat) + " )";
                break;

            case "gcn":
                // "gcn" uses the "ay" offsets with the second argument lowered by one more on both
                // bounds: (0,-2,0) and (-1,-1,0) instead of (0,-1,0) and (-1,0,0).
                String nowDate2 = this.formatter.nextDateOfMonth(AppConstants.defaultMonthlyCycle);

                baslangicTarihi = formatter.getDateRange(0, -2, 0, nowDate2, "en");
                bitisTarihi = formatter.getDateRange(-1, -1, 0, nowDate2, "en");

                donemMetni = this.context.getResources().getString(R.string.txtGecenAy) + " ( " +
                        formatter.convertDateFormat(baslangicTarihi, "en", AppConstants.dateFormat) + " - " +
                        formatter.convertDateFormat(bitisTarihi, "en", AppConstants.dateFormat) + " )";
                break;

            case "yil":
                String nDate3 = this.formatter.getDateByOffset(0, "en");
                List<Integer> parts = this.formatter.splitDate(nDate3, "en");

                // Takes the year from index 2 of the split date and builds a yyyy-MM-dd string.
                // For example, a year of 2024 gives 2024-01-01 as the start.
                String yil = String.valueOf(parts.get(2));
                baslangicTarihi = yil + "-01-01"; //Yilin ilk gunu
                // The end bound is today, so the year range runs from the first day of the year to
                // the current date.
                bitisTarihi = this.formatter.getDateByOffset(0, "en");     //Bugun

                donemMetni = this.context.getResources().getString(R.string.txtBuYil) + " ( " +
                        formatter.convertDateFormat(baslangicTarihi, "en", AppConstants.dateFormat) + " - " +
                        formatter.convertDateFormat(bitisTarihi, "en", AppConstants.dateFormat) + " )";
                break;
        }

        // The title is set before the query, so it changes even when no rows come back and the old
        // bars stay.
        tvAciklama.setText(donemMetni);


        LedgerTotals gelirKaydi = this.repository;
        // Local copies of the ids, taken from the fields that load stored.
        int kurid_g = this.kurId;
        int gelid = this.gelId;
        EvvanorDbHelper dbHelper = new EvvanorDbHelper(gelirKaydi.context);

        ArrayList<AccountRecord> records = new ArrayList<>();

        // Only the four known keys produce both bounds, so only they reach the database.
        if (!TextUtils.isEmpty(baslangicTarihi) && !TextUtils.isEmpty(bitisTarihi)) {

            // The sum is limited to islemler between the start of the first day (00:00:00) and the
            // end of the last day (23:59:59), compared as text on isZaman.
            String query = "SELECT g.*,pb.kurAdi,pb.kurSimge,(SELECT SUM(isTutar) FROM islemler WHERE gelid=g.gelid AND isZaman>='" + baslangicTarihi + " 00:00:00' AND isZaman<='" + bitisTarihi + " 23:59:59') as toplam" +
                    " FROM gelir AS g" +
                    " LEFT JOIN kur AS pb ON pb.kurid=g.kurid";

            // When both ids are positive, a second WHERE is appended and the resulting SQL fails.
            // The catch then leaves records empty and the chart is not drawn.
            if (kurid_g > 0)
                query += " WHERE g.kurid=" + kurid_g;

            // With gelid alone, the query returns just that gelir row.
            if (gelid > 0)
                query += " WHERE g.gelid=" + gelid;

            // Ascending order on toplam, with gelid as the tie-break.
            query += " GROUP BY g.gelid ORDER BY toplam,gelid";


            SQLiteDatabase db = null;
            try {
                db = dbHelper.getWritableDatabase();
                Cursor cursor = db.rawQuery(query, null);

                if (cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        AccountRecord account = null;
                        // The loop is bounded by getCount rather than the return value of
                        // moveToNext, so every row is read exactly once.
                        for (int i = 0; i < cursor.getCount(); i++) {

                            account = new AccountRecord();

                            // read but not kept
                            cursor.getInt(cursor.getColumnIndex("gelid"));
                            cursor.getInt(cursor.getColumnIndex("kurid"));
                            cursor.getInt(cursor.getColumnIndex("rsmid"));
                            account.name = cursor.getString(cursor.getColumnIndex("gelAdi"));
                            account.code = cursor.getString(cursor.getColumnIndex("kurAdi"));
                            account.currency = cursor.getString(cursor.getColumnIndex("kurSimge"));

                            account.balance = cursor.getDouble(cursor.getColumnIndex("toplam"));
                            cursor.getDouble(cursor.getColumnIndex("gelTutar"));

                            records.add(account);
                            // Moving past the last row on the final pass is harmless, because the
                            // loop ends on the count.
                            cursor.moveToNext();
                        }
                    }
                }
                cursor.close();

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                dbHelper.close();
                if (db != null) db.close();
            }
        }

        // Returns without touching the chart, so any data set by an earlier period stays on
        // screen.
        if (records.size() <= 0) {
            // The return also skips resizing, so the chart keeps the height set for the previous
            // data.
            return;
        }

        ArrayList<String> etiketler = new ArrayList<>();
        ArrayList<BarEntry> entries = new ArrayList<>();

        double bakiye = 0;
        for (int i = 0; i < records.size(); i++) {
            AccountRecord record = records.get(i);

            // Bar labels are cut by truncateText to 9 so they fit on the axis.
            etiketler.add(formatter.truncateText(record.name, 9));

            // The bar is drawn from a float copy, while bakiye adds up the double, so the legend
            // total keeps full precision.
            float tmpVal = (float) record.balance;
            // The x value is the record index, which lines up with the label at the same position
            // in etiketler.
            BarEntry entry = new BarEntry(i, tmpVal);
            entries.add(entry);

            // Unlike the list total in load, this sum includes negative balances.
            bakiye += record.balance;
        }
        // The chart grows 50 px per bar on top of a 200 px base. For example, 4 records give a
        // height of 400.
        chart.setMinimumHeight(200 + (records.size() * 50));

        // The currency symbol comes from the first record only.
        String description = this.context.getResources().getString(R.string.txtToplamTutar) + " :  " + formatter.formatCurrency(bakiye, true, records.get(0).currency);
        // The data-set label is shown in the chart legend, which is where the formatted total
        // appears.
        BarDataSet barDataSet = new BarDataSet(entries, description);
        // A one-colour array gives every bar colorParaBakiyeArti.
        barDataSet.setColors(ColorTemplate.createColors(new int[]{
                this.context.getResources().getColor(R.color.colorParaBakiyeArti)
        }));

        BarData data = new BarData(new IBarDataSet[]{barDataSet});
        // With x values one unit apart, a width of 0.9 leaves a 0.1 gap between bars.
        data.setBarWidth(0.9f);
        data.setValueTextSize(7f);

        chart.setData(data);

        XAxis xl = chart.getXAxis();
        xl.setTextSize(10f);
        // Uses one label per record so that every bar gets its own name.
        xl.setLabelCount(records.size());
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setDrawAxisLine(true);
        xl.setDrawGridLines(false);
        // Granularity 1 keeps the axis on whole x values, so no label is repeated between two
        // bars.
        xl.setGranularity(1f);

        xl.setValueFormatter(new IndexAxisValueFormatter(etiketler));

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawAxisLine(true);
        // The left axis starts at zero, so zero totals draw as empty bars on the baseline.
        leftAxis.setAxisMinimum(0f);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis draws values.
        rightAxis.setEnabled(false);

        chart.setFitBars(true);
        chart.animateY(2500);
        // Forces a redraw so the new data set, axis settings and the 2.5 s animation take effect.
        chart.invalidate();


    }


}
