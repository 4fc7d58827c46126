/*
 * Drives a dashboard fragment. onCreateView binds the layout's views into public fields and starts
 * initDependencies, which checks every 200 ms until dependenciesReady is true and then builds the
 * repositories and the StatusCard. Each resume after that runs refreshSummary, which works through
 * four steps: it shows the remaining and used record counts with colour bands, tallies loaded
 * warnings by type into four count rows, sets a status icon from the first ledger entry, and
 * rebuilds the analysis area. That area gets a three-month income and expense bar chart summed
 * straight from SQLite, and then three delayed chart tasks are queued on the same StatusCard.
 */
package app.home.dashboard;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.evvanor.db.EvvanorDbHelper;
import app.evvanor.db.EntryRepository;
import app.evvanor.db.LedgerLoader;
import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.currency.PreferenceStore;
import app.model.ledger.LedgerEntry;
import app.data.warning.SystemWarning;
import app.net.UiHelper;
import app.ui.callbacks.ResultListener;
import app.util.codes.AppConstants;
import analysis.widget.AccountsChartTask;
import analysis.widget.PaymentsChartTask;
import analysis.widget.SalesChartTask;
import analysis.widget.StatusCard;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Anasayfa sekmesi: kayıt sayacı, durum, sistem uyarıları ve analiz grafiği.
 */
public class HomeFragment extends Fragment {

    /**
     * Passed to every preference, resource and repository call below without a null check, so it
     * must hold a Context before initDependencies or refreshSummary run.
     */
    public Context context;
    /**
     * Host activity, cast in onCreateView; notifyResult reports through it.
     */
    public ResultListener mainActivity;

    public NumberProgressBar tokenProgressBar;
    public TextView recordCountText;

    public ImageView tokenIcon;
    public ImageView statusIcon;
    public TextView statusNameText;

    /**
     * Created in initDependencies; refreshSummary shows the status icon from the first entry it
     * lists.
     */
    public EntryRepository transactionRepository;
    public final CommonUtils summaryHelper = new CommonUtils();

    /**
     * Replaced on each refreshSummary by the list from warningRepository; each item's type picks
     * which of the four count rows it adds to.
     */
    public ArrayList<SystemWarning> systemWarnings;
    public LedgerLoader warningRepository;
    public RecyclerView systemUserList;
    public ConstraintLayout systemUserPresentLayout;
    public ConstraintLayout systemUserAbsentLayout;
    public LinearLayoutCompat warningLayout;
    public LinearLayoutCompat attentionLayout;
    public LinearLayoutCompat reminderLayout;
    public LinearLayoutCompat infoLayout;
    public Button detailsButton;
    public TextView warningCountText;
    public TextView attentionCountText;
    public TextView reminderCountText;
    public TextView infoCountText;
    /**
     * Reads the total and used record counts from stored preferences, keyed by string resources.
     */
    public final PreferenceStore recordCounter = new PreferenceStore();

    /**
     * Holds the analysis container, context, data source, date formatter and chart state that
     * refreshSummary and the three delayed chart tasks share; null until initDependencies
     * completes its final step.
     */
    public StatusCard chartWidget;
    public LinearLayout analysisContentLayout;

    /**
     * Gates both onResume and the retry loop in initDependencies; while it is false the two
     * repositories and chartWidget are still null.
     */
    public boolean dependenciesReady = false;

    /**
     * Forwards message to the host listener with a null second argument; any exception, such as
     * when mainActivity is not set yet, is printed and swallowed.
     */
    public static void notifyResult(HomeFragment fragment, String message, HashMap map) {
        try {
            fragment.mainActivity.onResult(message, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anasayfa, container, false);

        // Precondition: the host activity must implement ResultListener, or this cast throws
        // ClassCastException.
        mainActivity = (ResultListener) getActivity();

        tokenProgressBar = (NumberProgressBar) rootView.findViewById(R.id.pbFrgAnasayfaJeton);
        recordCountText = (TextView) rootView.findViewById(R.id.tvFrgAnasayfaKytSay);
        tokenIcon = (ImageView) rootView.findViewById(R.id.ivFrgAnasayfaJetonIcon);
        CardView tokenCard = (CardView) rootView.findViewById(R.id.cvFrgAnasayfaJeton);
        // Each listener object is built with this fragment as its argument.
        tokenCard.setOnClickListener(new OpenSettingsClickListener(this));

        CardView statusCard = (CardView) rootView.findViewById(R.id.cvFrgAnasayfaDurum);
        statusCard.setOnClickListener(new DurumClickListener(this));

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swpFrgAnasayfa);
        swipeRefresh.setOnRefreshListener(new RefreshListener(this, swipeRefresh));

        statusIcon = (ImageView) rootView.findViewById(R.id.ivFrgAnasayfaDurumIcon);
        statusNameText = (TextView) rootView.findViewById(R.id.tvFrgAnasayfaDurumAdi);
        systemUserList = (RecyclerView) rootView.findViewById(R.id.rvSistemUyr);
        systemUserPresentLayout = (ConstraintLayout) rootView.findViewById(R.id.lytSistemUyrVar);
        systemUserAbsentLayout = (ConstraintLayout) rootView.findViewById(R.id.lytSistemUyrYok);
        warningLayout = (LinearLayoutCompat) rootView.findViewById(R.id.lytSistemUyrUyari);
        warningLayout = (LinearLayoutCompat) rootView.findViewById(R.id.lytSistemUyrUyari);
        attentionLayout = (LinearLayoutCompat) rootView.findViewById(R.id.lytSistemUyrDikkat);
        reminderLayout = (LinearLayoutCompat) rootView.findViewById(R.id.lytSistemUyrHatirlatma);
        infoLayout = (LinearLayoutCompat) rootView.findViewById(R.id.lytSistemUyrBilgi);
        warningCountText = (TextView) rootView.findViewById(R.id.tvSistemUyrUyariSayisi);
        attentionCountText = (TextView) rootView.findViewById(R.id.tvSistemUyrDikkatSayisi);
        reminderCountText = (TextView) rootView.findViewById(R.id.tvSistemUyrHatirlatmaSayisi);
        infoCountText = (TextView) rootView.findViewById(R.id.tvSistemUyrBilgiSayisi);
        detailsButton = (Button) rootView.findViewById(R.id.btnSistemUyrDetayGoster);

        // Must be looked up before initDependencies runs, since that method hands this layout to
        // StatusCard as its container.
        analysisContentLayout = (LinearLayout) rootView.findViewById(R.id.lytAnalizContent);

        // Called last so that every view field is bound before the dependency loop can create
        // chartWidget.
        initDependencies(rootView);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // refreshSummary uses the repositories and chartWidget, which are null until
        // initDependencies sets them up, so a resume before then shows nothing new.
        if (dependenciesReady) {
            refreshSummary();
        }
    }

    /**
     * Rebuilds every section of the screen from storage on the calling thread; it needs context,
     * both repositories and chartWidget to be set.
     */
    public final void refreshSummary() {
        int kalacakKayitSayisi;
        int totalRecordCount = recordCounter.readInt(context, getString(R.string.shKayitSayisiToplam));
        int usedRecordCount = recordCounter.readInt(context, getString(R.string.shKayitSayisiKullanilan));
        // Remaining records: with a total of 200 and 150 used, 50 remain and the text reads "50 /
        // 200".
        kalacakKayitSayisi = totalRecordCount - usedRecordCount;
        int progressVal = 0;
        if(totalRecordCount > 0){
            // Integer division truncates: 150 of 200 gives 75 and 7 of 9 gives 77; a total of 0
            // leaves the bar at 0 instead of dividing by zero.
            progressVal = 100 * usedRecordCount / totalRecordCount;
        }
        recordCountText.setText(kalacakKayitSayisi + " / " + totalRecordCount);
        tokenProgressBar.setProgress(progressVal);
        // Bands use the remaining count: with 50 left, 50 is not under 50 but is under 70, so the
        // blue-light filter applies. At 70 or more no branch runs and the icon keeps whatever
        // filter an earlier refresh set.
        if (kalacakKayitSayisi < 10) {
            tokenIcon.setColorFilter(context.getResources().getColor(R.color.colorRed), PorterDuff.Mode.SRC_IN);
        } else if (kalacakKayitSayisi < 30) {
            tokenIcon.setColorFilter(context.getResources().getColor(R.color.colorRedLight), PorterDuff.Mode.SRC_IN);
        } else if (kalacakKayitSayisi < 40) {
            tokenIcon.setColorFilter(context.getResources().getColor(R.color.colorOrangeLight), PorterDuff.Mode.SRC_IN);
        } else if (kalacakKayitSayisi < 50) {
            tokenIcon.setColorFilter(context.getResources().getColor(R.color.colorPurpleLight), PorterDuff.Mode.SRC_IN);
        } else if (kalacakKayitSayisi < 70) {
            tokenIcon.setColorFilter(context.getResources().getColor(R.color.colorBlueLight), PorterDuff.Mode.SRC_IN);
        }
        // Bands use the used percentage: above 90 red, above 80 light red, above 50 orange, above
        // 30 purple, above 20 blue, otherwise cyan; 75 gives orange-light.
        if (progressVal > 90) {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorRed));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorRed));
        } else if (progressVal > 80) {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorRedLight));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorRedLight));
        } else if (progressVal > 50) {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorOrangeLight));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorOrangeLight));
        } else if (progressVal > 30) {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorPurpleLight));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorPurpleLight));
        } else if (progressVal > 20) {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorBlueLight));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorBlueLight));
        } else {
            tokenProgressBar.setReachedBarColor(context.getResources().getColor(R.color.colorCyanLight));
            tokenProgressBar.setProgressTextColor(context.getResources().getColor(R.color.colorCyanLight));
        }
        // Every warning section is hidden first so that a refresh shows only what the current list
        // calls for.
        systemUserList.setVisibility(View.GONE);
        systemUserPresentLayout.setVisibility(View.GONE);
        systemUserAbsentLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        warningLayout.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.GONE);
        reminderLayout.setVisibility(View.GONE);
        infoLayout.setVisibility(View.GONE);
        detailsButton.setVisibility(View.GONE);
        systemWarnings = warningRepository.loadLedger();
        if (systemWarnings.size() > 0) {
            int infoCount = 0;
            int reminderCount = 0;
            int attentionCount = 0;
            int warningCount = 0;
            for (SystemWarning warning : systemWarnings) {
                // Types 0 to 3 feed the info, reminder, attention and warning counts; any other
                // type still makes the list non-empty but adds to no row.
                switch (warning.type) {
                    case 0: infoCount++; break;
                    case 1: reminderCount++; break;
                    case 2: attentionCount++; break;
                    case 3: warningCount++; break;
                }
            }
            systemUserList.setLayoutManager(new LinearLayoutManager(context));
            systemUserList.setHasFixedSize(true);
            // Each count row appears only when its count is above zero, with the count as its
            // text.
            if (infoCount > 0) {
                infoLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", infoCount, infoCountText);
            }
            if (reminderCount > 0) {
                reminderLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", reminderCount, reminderCountText);
            }
            if (attentionCount > 0) {
                attentionLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", attentionCount, attentionCountText);
            }
            if (warningCount > 0) {
                warningLayout.setVisibility(View.VISIBLE);
                UiHelper.setTextConcatenated("", warningCount, warningCountText);
            }
            // The present layout and details button show whenever the list is non-empty, even if
            // every item had an unrecognised type.
            systemUserPresentLayout.setVisibility(View.VISIBLE);
            detailsButton.setVisibility(View.VISIBLE);
            detailsButton.setText(R.string.txtDetaylariGoster);
        } else {
            systemUserAbsentLayout.setVisibility(View.VISIBLE);
        }
        // Set on every refresh, even when the button stays hidden.
        detailsButton.setOnClickListener(new DetailsToggleListener(this));
        int transactionId = AppConstants.BASE_CURRENCY_ID;
        // Only the first listed entry feeds the status icon; with an empty list the icon and name
        // keep their previous state.
        ArrayList<LedgerEntry> transactions = transactionRepository.listEntries(transactionId, 0, 0);
        if (transactions.size() > 0) {
            summaryHelper.setResultIcon(context, statusIcon, statusNameText, transactions.get(0).outflow,
                    transactions.get(0).inflow, transactions.get(0).balance);
        }

        // Analiz modülü: önce yükleniyor göstergesi, sonra son 3 ayın gelir/gider grafiği
        chartWidget.accountId = transactionId;
        chartWidget.periodId = 0;
        chartWidget.retryCount = 0;
        // A fresh icon and message are built on each refresh and replace the container's contents
        // as a loading placeholder.
        chartWidget.iconView = new ImageView(chartWidget.context);
        chartWidget.iconView.setMinimumHeight(48);
        chartWidget.iconView.setMaxHeight(64);
        chartWidget.iconView.setMinimumWidth(48);
        chartWidget.iconView.setMaxWidth(64);
        chartWidget.iconView.setPadding(16, 16, 16, 16);
        chartWidget.iconView.setImageDrawable(ContextCompat.getDrawable(chartWidget.context, R.mipmap.icon_128px_beyaz_analiz));
        chartWidget.iconView.setColorFilter(chartWidget.context.getResources().getColor(R.color.colorGrey300),
                PorterDuff.Mode.SRC_IN);
        chartWidget.messageView = new TextView(chartWidget.context);
        UiHelper.setTextFromResource(chartWidget.context, R.string.msjBilgiGetiriliyor, chartWidget.messageView);
        chartWidget.messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        chartWidget.messageView.setTextColor(ContextCompat.getColor(chartWidget.context, R.color.colorGrey300));
        chartWidget.messageView.setPadding(8, 8, 8, 8);
        chartWidget.container.removeAllViews();
        chartWidget.container.addView(chartWidget.iconView);
        chartWidget.container.addView(chartWidget.messageView);
        chartWidget.render();
        // The chart is built only for a positive account id; its view is appended after the
        // placeholder icon and message, which stay in the container.
        if (chartWidget.accountId > 0) {
            chartWidget.loaded = true;
            View chartView = LayoutInflater.from(chartWidget.context)
                    .inflate(R.layout.widget_analiz_chart_bar, chartWidget.container, false);
            TextView titleText = (TextView) chartView.findViewById(R.id.tvWanChartBarBaslik);
            TextView descriptionText = (TextView) chartView.findViewById(R.id.tvWanChartBarAciklama);
            BarChart chart = (BarChart) chartView.findViewById(R.id.chWanChartBarChart);
            StringBuilder titleBuilder = new StringBuilder();
            UiHelper.appendResourceAndString(chartWidget.context, R.string.txtGelir, titleBuilder, " / ");
            UiHelper.appendResourceAndString(chartWidget.context, R.string.txtGider, titleBuilder, " ");
            UiHelper.appendResourceAndSetText(chartWidget.context, R.string.txtislemGrafigi, titleBuilder, titleText);
            // The description text gets the formatted summary, and the returned list collects one
            // x-axis label per month.
            ArrayList labels = UiHelper.setFormattedTextAndNewList(chartWidget.context.getResources(),
                    R.string.txtislemOzetSonZaman,
                    new Object[]{"3", chartWidget.context.getResources().getString(R.string.txtAy)}, descriptionText);
            ArrayList<BarEntry> expenseEntries = new ArrayList<>();
            ArrayList<BarEntry> incomeEntries = new ArrayList<>();
            // Dates come from the StatusCard formatter with an "en" tag; startDate is
            // getDateRange(0, -3, 0, today), three months before today.
            String today = chartWidget.formatter.getDateByOffset(0, "en");
            String startDate = chartWidget.formatter.getDateRange(0, -3, 0, today, "en");
            // Each pass covers one window from startDate plus month to startDate plus month + 1,
            // so months 0, 1 and 2 become bar positions 0, 1 and 2.
            for (int month = 0; month < 3; month++) {
                String periodStart = chartWidget.formatter.addMonths(startDate, month);
                int nextMonth = month + 1;
                String periodEnd = chartWidget.formatter.addMonths(startDate, nextMonth);
                StringBuilder labelBuilder = new StringBuilder();
                labelBuilder.append(chartWidget.formatter.getDayOfMonth(periodStart));
                labelBuilder.append(" ");
                labelBuilder.append(chartWidget.formatter.getMonthName(month, startDate));
                labelBuilder.append(" - ");
                // The label's end day comes from periodEnd passed through getDateRange(-1, 0, 0,
                // ...), and it pairs with the month name for nextMonth.
                labels.add(labelBuilder.append(chartWidget.formatter.getDayOfMonth(
                        chartWidget.formatter.getDateRange(-1, 0, 0, periodEnd, "en"))).append(" ")
                        .append(chartWidget.formatter.getMonthName(nextMonth, startDate)).toString());
                float position = month;

                // Gider toplamı
                LedgerTotals expenseTotals = chartWidget.dataSource;
                int expenseTransactionId = chartWidget.accountId;
                int expensePaymentId = chartWidget.periodId;
                // A new helper is made per month and per total, so each refresh opens and closes
                // the database six times.
                SQLiteOpenHelper expenseHelper = new EvvanorDbHelper(expenseTotals.context);
                double expenseTotal = 0.0;
                // With an empty start or end date no query runs and the bar stays at 0.
                if (!TextUtils.isEmpty(periodStart) && !TextUtils.isEmpty(periodEnd)) {
                    // The window is half-open: a row at periodStart 00:00:00 counts, one at
                    // periodEnd 00:00:00 falls into the next month.
                    String query = UiHelper.appendTwoAndToString(UiHelper.builderOfFive("SELECT SUM(isTutar) as toplam FROM islemler WHERE isZaman>='",
                            periodStart, " 00:00:00' AND ", "isZaman", "<'"), periodEnd, " 00:00:00'");
                    // A positive account id limits the sum to that kurid; otherwise all kurid
                    // values are summed.
                    if (expenseTransactionId > 0) {
                        query = UiHelper.concatStringsInt(query, " AND kurid=", expenseTransactionId);
                    }
                    StringBuilder queryBuilder = UiHelper.newBuilderWith(query);
                    // A positive periodId narrows the sum to that gidid; otherwise any row with
                    // gidid above 0 counts, which keeps this sum apart from the gelid-based income
                    // sum.
                    if (expensePaymentId > 0) {
                        queryBuilder.append(" AND gidid=");
                        queryBuilder.append(expensePaymentId);
                    } else {
                        queryBuilder.append(" AND gidid>0");
                    }
                    String expenseQuery = queryBuilder.toString();
                    SQLiteDatabase database = null;
                    try {
                        database = expenseHelper.getWritableDatabase();
                        Cursor cursor = database.rawQuery(expenseQuery, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            expenseTotal = cursor.getDouble(cursor.getColumnIndex("toplam"));
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        expenseHelper.close();
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                expenseEntries.add(new BarEntry(position, (float) expenseTotal));

                // Gelir toplamı
                LedgerTotals incomeTotals = chartWidget.dataSource;
                int incomeTransactionId = chartWidget.accountId;
                int incomePaymentId = chartWidget.periodId;
                SQLiteOpenHelper incomeHelper = new EvvanorDbHelper(incomeTotals.context);
                double incomeTotal = 0.0;
                if (!TextUtils.isEmpty(periodStart) && !TextUtils.isEmpty(periodEnd)) {
                    String query = UiHelper.appendTwoAndToString(UiHelper.builderOfFive("SELECT SUM(isTutar) as toplam FROM islemler WHERE isZaman>='",
                            periodStart, " 00:00:00' AND ", "isZaman", "<'"), periodEnd, " 00:00:00'");
                    if (incomeTransactionId > 0) {
                        query = UiHelper.concatStringsInt(query, " AND kurid=", incomeTransactionId);
                    }
                    StringBuilder queryBuilder = UiHelper.newBuilderWith(query);
                    if (incomePaymentId > 0) {
                        queryBuilder.append(" AND gelid=");
                        queryBuilder.append(incomePaymentId);
                    } else {
                        queryBuilder.append(" AND gelid>0");
                    }
                    String incomeQuery = queryBuilder.toString();
                    SQLiteDatabase database = null;
                    try {
                        database = incomeHelper.getWritableDatabase();
                        Cursor cursor = database.rawQuery(incomeQuery, null);
                        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                            incomeTotal = cursor.getDouble(cursor.getColumnIndex("toplam"));
                        }
                        cursor.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        incomeHelper.close();
                        if (database != null) {
                            database.close();
                        }
                    }
                }
                incomeEntries.add(new BarEntry(position, (float) incomeTotal));
            }
            UiHelper.configureBarChart(chart, true, false, true, false);
            chart.setDescription(null);
            String expenseLabel = chartWidget.context.getResources().getString(R.string.txtGiderlerim);
            BarDataSet expenseSet = new BarDataSet(expenseEntries, expenseLabel);
            expenseSet.setColor(chartWidget.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            String incomeLabel = chartWidget.context.getResources().getString(R.string.txtGelirlerim);
            BarDataSet incomeSet = new BarDataSet(incomeEntries, incomeLabel);
            incomeSet.setColor(chartWidget.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Income comes first, so in each month's group the income bar sits left of the expense
            // bar.
            IBarDataSet[] dataSets = {incomeSet, expenseSet};
            BarData barData = new BarData(dataSets);
            // With two data sets the group width is 2 × (0.45 + 0.02) + 0.06 = 1.0, so each
            // month's pair fills exactly one x unit and lines up with granularity 1.
            barData.setBarWidth(0.45F);
            XAxis xAxis = UiHelper.setDataAndGetXAxis(chart, barData, 0.0F, 0.06F, 0.02F);
            // The labels index matches the bar positions 0 to 2 set in the loop.
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-15.0F);
            xAxis.setTextSize(9.0F);
            xAxis.setGranularity(1.0F);
            xAxis.setGranularityEnabled(true);
            // The axis range and grouping use the same 0.06 and 0.02 spacing as setDataAndGetXAxis
            // above, so the bars stay centred on their labels.
            UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(xAxis, 0.0F, labels, chart).getGroupWidth(0.06F, 0.02F), labels.size(), 0.0F,
                    xAxis, chart, 2500);
            // Added only after all six totals are read, so the chart view appears with its data
            // already set.
            chartWidget.container.addView(chartView);
        }

        // Each refresh queues three more tasks on the same StatusCard, one, two and three seconds
        // later; nothing here removes them, so repeated resumes queue further sets.
        new Handler().postDelayed(new AccountsChartTask(chartWidget), 1000); // 1 saniye geciktirilmiş işlem

        new Handler().postDelayed(new SalesChartTask(chartWidget), 2000); // 2 saniye geciktirilmiş işlem

        new Handler().postDelayed(new PaymentsChartTask(chartWidget), 3000); // 3 saniye geciktirilmiş işlem

    }

    /**
     * Polls every 200 ms until dependenciesReady is true. Once it is, it creates both repositories
     * and the StatusCard from context and analysisContentLayout.
     */
    public final void initDependencies(final View rootView) {
        // Bağımlılıklar hazır olana kadar 200 ms aralıklarla yeniden dener
        if (!dependenciesReady) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If getView() is no longer this rootView, for example after the view is
                    // destroyed or recreated, the retry chain stops so a stale view does not keep
                    // polling.
                    if (getView() != rootView) return;
                    initDependencies(rootView);
                }
            }, 200);
            return;
        }

        transactionRepository = new EntryRepository(context);
        warningRepository = new LedgerLoader(context);

        // Built last; refreshSummary fills its fields and container, and the delayed chart tasks
        // share it.
        chartWidget = new StatusCard(context, analysisContentLayout);
    }
}
