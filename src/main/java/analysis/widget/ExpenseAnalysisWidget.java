/*
 * Builds an expense analysis view inside a caller-supplied LinearLayout. loadData first shows a
 * grey loading placeholder, then appends a count card and a totals list for a currencyId, a
 * single-amount card for an expenseId, and always a horizontal bar chart with four period buttons.
 * All rows come from the LedgerTotals instance made in the constructor, and bindBarChart queries
 * it again with date bounds for each period. showLoadingState polls the shared hasData flag and
 * either hides the placeholder or, after 20 retries, replaces the container with an error message.
 * loadData must run before showLoadingState, because that method reads the icon and message
 * fields.
 */
package analysis.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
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
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;
import java.util.List;

import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.data.account.AccountEntry;
import app.data.reminder.ReminderEntry;
import app.net.UiHelper;
import app.ui.adapter.analysis.ExpenseAnalysisAdapter;
import app.util.codes.AppConstants;

/**
 * Public fields hold per-load state that the posted loading check reads back later: the two ids,
 * the placeholder views, hasData and the retry counter.
 */
public class ExpenseAnalysisWidget
{
    public Context context;
    public LinearLayout container;
    public ImageView icon;
    public TextView message;
    public CommonUtils formatter = new CommonUtils();
    /**
     * Nothing in this class sets this back to false, so once one loadData reaches the chart it
     * stays true for every later load.
     */
    public boolean hasData;
    /**
     * Created once in the constructor and shared by loadData and every bindBarChart call.
     */
    public LedgerTotals dataSource;
    /**
     * Stored by loadData and read again by bindBarChart, so a chart rebind always uses the ids of
     * the most recent load.
     */
    public int currencyId;
    public int expenseId;
    /**
     * Shared by every runnable that showLoadingState posts, so the 20-retry limit counts across
     * the whole polling chain.
     */
    public int retryCount;

    /**
     * No views are built here. The container stays untouched until loadData is called.
     */
    public ExpenseAnalysisWidget(Context context, LinearLayout container)
    {
        this.context = context;
        this.container = container;
        dataSource = new LedgerTotals(context);
    }

    /**
     * Rebuilds the widget from scratch. It resets the retry counter, clears the container and
     * shows the loading placeholder before adding the data widgets below it.
     */
    public void loadData(int currencyId, int expenseId)
    {
        this.currencyId = currencyId;
        this.expenseId = expenseId;
        // Resetting here gives each load its own full set of 20 retries.
        retryCount = 0;
        // A new icon and message are created on each load, so the hide branch of showLoadingState
        // acts on the views that are actually in the container.
        icon = new ImageView(context);
        icon.setMinimumHeight(48);
        icon.setMaxHeight(64);
        icon.setMinimumWidth(48);
        icon.setMaxWidth(64);
        icon.setPadding(16,16,16,16);
        icon.setImageDrawable(ContextCompat.getDrawable(context,R.mipmap.icon_128px_beyaz_analiz));
        icon.setColorFilter(context.getResources().getColor(R.color.colorGrey300), PorterDuff.Mode.SRC_IN);
        message = new TextView(context);
        UiHelper.setTextFromResource(context,R.string.msjBilgiGetiriliyor,message);
        message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        message.setTextColor(ContextCompat.getColor(context,R.color.colorGrey300));
        message.setPadding(8,8,8,8);
        // Removes the widgets of any earlier load so they are not stacked twice.
        container.removeAllViews();
        container.addView(icon);
        container.addView(message);

        // On a first load hasData is still false here, so this only posts a check 250 ms later. On
        // the same Looper thread that check runs after loadData returns, when the sections below
        // have set hasData.
        showLoadingState();

        // A currencyId of zero or less skips both the count widget and the list widget.
        if(this.currencyId > 0)
        {
            ///region Hesap Sayısı
            int accountCount = dataSource.getAllExpenseCount(this.currencyId);
            // A count of zero adds no card. The list card below is decided on its own, so either
            // card can appear without the other.
            if(accountCount > 0)
            {
                hasData = true;
                // Inflated without attaching so the container's layout params apply; the view is
                // added explicitly below.
                View wdgt = LayoutInflater.from(context).inflate(R.layout.widget_analiz_sayi,container,false);
                TextView wdgt_title = wdgt.findViewById(R.id.tvWanSayiBaslik);
                TextView wdgt_tvDescription = wdgt.findViewById(R.id.tvWanSayiAciklama);
                TextView wdgt_count = wdgt.findViewById(R.id.tvWanSayiSayi);
                wdgt_title.setText(context.getResources().getString(R.string.txtHesapSayisi));
                wdgt_tvDescription.setVisibility(View.GONE);
                // Concatenating with an empty string turns the int count into text for the
                // TextView.
                wdgt_count.setText(accountCount + "");
                container.addView(wdgt);
            }
            ///endregion

            ///region Hesap Listesi
            ArrayList<AccountEntry> accountList = dataSource.getExpenseList(this.currencyId);
            // An empty list skips the card, including its currency lookup and its adapter.
            if(accountList.size() > 0)
            {
                hasData = true;
                View wdgt = LayoutInflater.from(context).inflate(R.layout.widget_analiz_liste,container,false);
                TextView wdgt_title = wdgt.findViewById(R.id.tvWanListeBaslik);
                TextView wdgt_tvDescription = wdgt.findViewById(R.id.tvWanListeAciklama);
                RecyclerView wdgt_list = wdgt.findViewById(R.id.rvWanListe);
                UiHelper.setTextFromResource(context,R.string.txtToplamTutar,wdgt_title);
                // Example: amounts 200, 0, -50 and 80 give expenseLedger = 280.
                double expenseLedger = 0.0;
                for (int i = 0; i < accountList.size(); i++) {
                    // Only positive totals count toward the sum. The same sum is passed to the
                    // adapter, so rows with zero or negative totals do not reduce it.
                    if(accountList.get(i).amount > 0)
                    {
                        expenseLedger += accountList.get(i).amount;
                    }
                }
                ArrayList<ReminderEntry> currencies = dataSource.loadAccountItems(currencyId);
                // Stays empty when no currency row is found, and the amount is then formatted
                // without a symbol.
                String currencySymbol = "";
                if(currencies.size() > 0)
                {
                    currencySymbol = currencies.get(0).recipient;
                }
                wdgt_tvDescription.setText(formatter.formatCurrency(expenseLedger,true,currencySymbol));
                wdgt_list.setLayoutManager(new LinearLayoutManager(context));
                // The adapter receives the rows in the order getExpenseList returned them, along
                // with the positive-only sum.
                wdgt_list.setAdapter(new ExpenseAnalysisAdapter(context,accountList,expenseLedger));
                container.addView(wdgt);
            }
            ///endregion
        }
        // Reads only the first row for the amount, currency name and symbol.
        if(expenseId > 0)
        {
            // Queried only for a positive expenseId. This runs after the currencyId sections, so
            // its card comes below them when both ids are set.
            ArrayList<AccountEntry> accountList = dataSource.getExpenseInformation(expenseId);
            if(accountList.size() > 0)
            {
                hasData = true;
                View wdgt = LayoutInflater.from(context).inflate(R.layout.widget_analiz_sayi,container,false);
                TextView wdgt_title = wdgt.findViewById(R.id.tvWanSayiBaslik);
                TextView wdgt_tvDescription = wdgt.findViewById(R.id.tvWanSayiAciklama);
                TextView wdgt_count = wdgt.findViewById(R.id.tvWanSayiSayi);
                wdgt_title.setText(context.getResources().getString(R.string.txtToplamTutar));
                // The description field fills the subtitle, and the category field is passed to
                // formatCurrency as the symbol on the next line.
                wdgt_tvDescription.setText(accountList.get(0).description);
                wdgt_count.setText(formatter.formatCurrency(accountList.get(0).amount,true,accountList.get(0).category));
                // Uses colorParaBakiyeEksi, the same colour the chart bars use in bindBarChart.
                UiHelper.setTextColorFromResource(context,R.color.colorParaBakiyeEksi,wdgt_count);
                container.addView(wdgt);
            }
        }

        ///region Chart
        {
            // This is set unconditionally, so once loadData reaches the chart, the loading check
            // always hides the placeholder.
            hasData = true;
            Resources res = context.getResources();
            // chart bar btn dky layout
            View wdgt = LayoutInflater.from(context).inflate(R.layout.widget_analiz_chart_bar_butonlu_dikey,container,false);
            TextView wdgt_title = wdgt.findViewById(R.id.tvWanChartBarBtnDkyBaslik);
            TextView wdgt_tvDescription = wdgt.findViewById(R.id.tvWanChartBarBtnDkyAciklama);
            HorizontalBarChart wdgt_chart = wdgt.findViewById(R.id.chWanChartBarBtnDkyChart);
            Button wdgt_btnSol = wdgt.findViewById(R.id.btnWanChartBarBtnDkySol);
            Button wdgt_btnOrta = wdgt.findViewById(R.id.btnWanChartBarBtnDkyOrta);
            Button wdgt_btnOrta2 = wdgt.findViewById(R.id.btnWanChartBarBtnDkyOrta2);
            Button wdgt_btnSag = wdgt.findViewById(R.id.btnWanChartBarBtnDkySag);
            wdgt_title.setText(res.getString(R.string.txtislemGrafigi));
            // Button order from left to right: txtBugun, txtGecenAy, txtBuAy, txtBuYil. These map
            // to the period keys "bgn", "gcn", "ay" and "yil" in bindBarChart.
            wdgt_btnSol.setText(res.getString(R.string.txtBugun));
            wdgt_btnOrta.setText(res.getString(R.string.txtGecenAy));
            wdgt_btnOrta2.setText(res.getString(R.string.txtBuAy));
            wdgt_btnSag.setText(res.getString(R.string.txtBuYil));
            wdgt_chart.setPinchZoom(true);
            wdgt_chart.setDrawBarShadow(false);
            wdgt_chart.setDrawValueAboveBar(true);
            wdgt_chart.setDrawGridBackground(false);
            // Passing null removes the chart's description label. The period title goes into
            // wdgt_tvDescription instead.
            wdgt_chart.setDescription(null);
            wdgt_chart.setFitBars(true);
            // The left button ("today") starts highlighted and disabled to match the initial "bgn"
            // period bound below.
            wdgt_btnSol.setBackground(ContextCompat.getDrawable(context,R.drawable.tasarim_buton_form_sol_turuncu));
            wdgt_btnSol.setEnabled(false);

            // The chart opens on today's data.
            bindBarChart(wdgt_chart,wdgt_tvDescription,"bgn");

            // Added last, so the chart card always sits below the count, list and amount cards.
            container.addView(wdgt);
            // Each period button gets the chart, the description and all four buttons so it can
            // rebind and restyle them.
            wdgt_btnSol.setOnClickListener(new ChartPeriodClickListener(this,wdgt_btnSol,wdgt_btnOrta,wdgt_btnOrta2,wdgt_btnSag,wdgt_chart,wdgt_tvDescription));
            // Each button has its own listener class. All four take the same arguments, so each
            // can call back into this widget with the same chart and description view.
            wdgt_btnOrta.setOnClickListener(new PeriodButtonOneListener(this,wdgt_btnSol,wdgt_btnOrta,wdgt_btnOrta2,wdgt_btnSag,wdgt_chart,wdgt_tvDescription));
            wdgt_btnOrta2.setOnClickListener(new PeriodButtonTwoListener(this,wdgt_btnSol,wdgt_btnOrta,wdgt_btnOrta2,wdgt_btnSag,wdgt_chart,wdgt_tvDescription));
            wdgt_btnSag.setOnClickListener(new PeriodButtonThreeListener(this,wdgt_btnSol,wdgt_btnOrta,wdgt_btnOrta2,wdgt_btnSag,wdgt_chart,wdgt_tvDescription));
        }
        ///endregion

    }

    /**
     * Fills the chart for one period key: "bgn", "ay", "gcn" or "yil". Any other key leaves begin,
     * end and the title empty, so the query runs with empty bounds.
     */
    public final void bindBarChart(HorizontalBarChart wdgt_chart, TextView wdgt_tvDescription, String period)
    {
        String title = "";
        String begin = "";
        String end = "";
        // Switching on a String throws NullPointerException when period is null.
        switch (period)
        {
            case "bgn":
                // begin and end are the same day, so the query covers exactly one date.
                begin = formatter.getDateByOffset(0,"en");
                end = begin;
                title = context.getResources().getString(R.string.txtBugun);
                break;
            case "ay":
            {
                // nextDateOfMonth is called with AppConstants.defaultMonthlyCycle, so the month
                // window follows that configured cycle.
                String criteria = formatter.nextDateOfMonth(AppConstants.defaultMonthlyCycle);
                // Both "ay" and "gcn" measure from the same current-date criteria and differ only
                // in the offsets passed. "ay" gets its title from txtBuAy and "gcn" from
                // txtGecenAy.
                begin = formatter.getDateRange(0,-1,0,criteria,"en");
                end = formatter.getDateRange(-1,0,0,criteria,"en");
                title = context.getResources().getString(R.string.txtBuAy) + " ( " + formatter.convertDateFormat(begin,"en",AppConstants.dateFormat) + " - " + formatter.convertDateFormat(end,"en",AppConstants.dateFormat) + " )";
            }
            break;
            case "gcn":
            {
                String criteria = formatter.nextDateOfMonth(AppConstants.defaultMonthlyCycle);
                // "gcn" uses the "ay" offsets with the second argument lowered by one more on both
                // bounds: (0,-2,0) and (-1,-1,0) instead of (0,-1,0) and (-1,0,0).
                begin = formatter.getDateRange(0,-2,0,criteria,"en");
                end = formatter.getDateRange(-1,-1,0,criteria,"en");
                title = context.getResources().getString(R.string.txtGecenAy) + " ( " + formatter.convertDateFormat(begin,"en",AppConstants.dateFormat) + " - " + formatter.convertDateFormat(end,"en",AppConstants.dateFormat) + " )";
            }
            break;
            case "yil":
            {
                String criteria = formatter.getDateByOffset(0,"en");
                List<Integer> dateList = formatter.splitDate(criteria,"en");
                // Takes the year from index 2 of the split date and pins the range to the first
                // day of that year. This relies on splitDate putting the year third for the "en"
                // form.
                begin = dateList.get(2) + "-01-01";
                // The end bound is today, so the range runs from the first day of the year to the
                // current date.
                end = formatter.getDateByOffset(0,"en");
                title = context.getResources().getString(R.string.txtBuYil) + " ( " + formatter.convertDateFormat(begin,"en",AppConstants.dateFormat) + " - " + formatter.convertDateFormat(end,"en",AppConstants.dateFormat) + " )";
            }
            break;
        }

        wdgt_tvDescription.setText(title);

        // When this returns no rows, the chart keeps whatever data it had before. Only the
        // description text changes to the new period title.
        ArrayList<AccountEntry> accountList = dataSource.getExpenseList(currencyId,expenseId,begin,end);
        if(accountList.size() > 0) // hesap kaydı varsa
        {
            ArrayList<String> accountNameList = new ArrayList<>();
            ArrayList<BarEntry> yValues = new ArrayList<>();
            // totalSales is a double, so the 0.0f float literal is widened and adds nothing.
            double totalSales = 0.0f;
            for (int i = 0; i < accountList.size(); i++) {
                AccountEntry account = accountList.get(i);
                // Names are cut to 9 characters so the axis labels fit.
                String accountName = formatter.truncateText(account.title,9);
                accountNameList.add(accountName);
                // The bar is drawn from a float copy, while totalSales adds up the double. The
                // label total therefore keeps full precision even when the bars are rounded.
                float value = (float)account.amount;
                // The x value is the row index, so it lines up with the label at the same position
                // in accountNameList used by IndexAxisValueFormatter.
                yValues.add(new BarEntry(i,value));
                totalSales += account.amount;
            }

            // Boyutlandırma
            int newChartHeight = 200 + (accountList.size() * 50);
            // Example: 3 rows give 200 + 3 × 50 = 350 as the minimum height.
            wdgt_chart.setMinimumHeight(newChartHeight);

            // Verilerin eklenmesi
            String schema1 = context.getResources().getString(R.string.txtToplamTutar) + " :  ";
            // The currency symbol comes from the first row only.
            String totalSalesDescription = schema1 + formatter.formatCurrency(totalSales,true,accountList.get(0).category);
            // The data-set label is shown in the chart legend, which is where the formatted total
            // appears.
            BarDataSet set1 = new BarDataSet(yValues, totalSalesDescription);
            // A one-colour array gives every bar colorParaBakiyeEksi.
            set1.setColors(ColorTemplate.createColors(new int[]{
                    context.getResources().getColor(R.color.colorParaBakiyeEksi),
            }));

            BarData data = new BarData(set1);
            // With x values one unit apart, a width of 0.9 leaves a 0.1 gap between bars.
            data.setBarWidth(0.9f);
            data.setValueTextSize(7.0f);
            wdgt_chart.setData(data);

            // X Ekseni duzenlemeleri
            XAxis xAxis = wdgt_chart.getXAxis();
            xAxis.setTextSize(10f);
            xAxis.setLabelCount(accountList.size());
            xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
            xAxis.setDrawAxisLine(true);
            xAxis.setDrawGridLines(false);
            // Granularity 1 keeps the axis on whole x values, so each label index matches exactly
            // one bar.
            xAxis.setGranularity(1f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(accountNameList));

            YAxis leftAxis = wdgt_chart.getAxisLeft();
            leftAxis.setDrawGridLines(true);
            leftAxis.setDrawAxisLine(true);
            leftAxis.setAxisMinimum(0f);

            YAxis rightAxis = wdgt_chart.getAxisRight();
            // Only the left axis draws values.
            rightAxis.setEnabled(false);

            wdgt_chart.setFitBars(true);

            //Chart Layouyt olustur
            wdgt_chart.animateY(2500);
            // Forces a redraw so the new data and axis settings take effect.
            wdgt_chart.invalidate();
        }
    }

    /**
     * Polls hasData on the thread that created the Handler, so this must run on a thread with a
     * Looper. The chart section of loadData sets hasData before this posted check can run, so the
     * first check normally takes the else branch.
     */
    public final void showLoadingState()
    {
        // hasData is read again on every retry, so a load that sets it while polling is still
        // running ends the polling at the next check.
        if(!hasData)
        {
            // Re-checks every 250 ms; after 20 retries the error message is shown
            Handler handler=new Handler();handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Retries up to 20 times at 250 ms each, about 5 s in all. After that the
                    // placeholder is replaced by the error icon and message.
                    if(retryCount < 20) {
                        // Each retry calls showLoadingState again, which creates a fresh Handler
                        // and posts one more delayed check.
                        retryCount++;
                        showLoadingState();
                    } else {
                        // The error views replace the icon and message fields, so any later hide
                        // branch acts on these views and not on the placeholder.
                        icon = new ImageView(context);
                        icon.setMinimumHeight(48);
                        icon.setMaxHeight(64);
                        icon.setMinimumWidth(48);
                        icon.setMaxWidth(64);
                        icon.setPadding(16, 16, 16, 16);
                        icon.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));
                        message = new TextView(context);
                        UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi,message);
                        message.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        message.setTextSize(12F);
                        message.setPadding(8, 8, 8, 8);
                        // Clears the container, which also removes any widgets added so far.
                        container.removeAllViews();
                        container.addView(icon);
                        container.addView(message);
                    }
                }
            },250);
        }
        else
        {
            // Hides the loading icon and text created in loadData. Both must exist before this
            // branch runs.
            message.setVisibility(View.GONE);
            // Setting GONE also removes the views from layout, so the cards below move up into the
            // freed space.
            icon.setVisibility(View.GONE);
        }


    }
}
