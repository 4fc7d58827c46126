/*
 * Shows bank-card activity as bar charts in a container: a loading icon and message, then a
 * three-month chart of 'giris' against 'cikis' totals for the cards of one account, and, when a
 * period id is given, a second six-bucket chart one second later whose buckets start from the
 * first card's statement day. load builds the first chart synchronously and sets loaded just
 * before it, so the render poll it starts hides the loading views on its first check, 250 ms
 * later. render retries up to 20 times at 250 ms and then replaces the container contents with an
 * error view. Both delayed steps run through a Handler on the calling thread's Looper.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evvanor.db.LedgerTotals;
import app.bank.dao.BankCardDao;
import app.currency.CommonUtils;
import app.data.note.BankCard;
import app.net.UiHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class MonthlyChartCard {

    public Context           context;
    public LinearLayout      container;
    public ImageView         iconView;
    public TextView          messageView;

    public CommonUtils       formatter   = new CommonUtils();
    public LedgerTotals      dataSource;
    public int               accountId;
    /**
     * Inputs of the last load; the delayed period chart reads periodId back through the outer
     * instance.
     */
    public int               periodId;
    public int               retryCount;
    /**
     * Set true by load before the first chart is built and never cleared, so a later load's render
     * call hides its loading views at once.
     */
    public boolean           loaded;


    public MonthlyChartCard(Context context, LinearLayout container) {
        this.context    = context;
        this.container  = container;
        this.dataSource = new LedgerTotals(context);
    }


    public final void render(){

        // Posts at most one retry per call; the chain stops once loaded is true or after 20
        // retries.
        if(!loaded) {
            //Çerçeveler oluşmadan önce bilgi güncellenmeye çalışılmış. 250 ms sonra tekrar dene.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

                    // retryCount is reset only by load, so a render call made without load
                    // continues from the old count.
                    if(retryCount<20) {
                        retryCount++;
                        render();
                    }else{
                        iconView = new ImageView(context);
                        iconView.setMinimumHeight(48);
                        iconView.setMaxHeight(64);
                        iconView.setMinimumWidth(48);
                        iconView.setMaxWidth(64);
                        iconView.setPadding(16,16,16,16);
                        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_renkli_round_hata));

                        messageView = new TextView(context);
                        UiHelper.setTextFromResource(context, R.string.msjBilgiAlinamadi, messageView);
                        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                        messageView.setTextSize(12);
                        messageView.setPadding(8,8,8,8);

                        // Removes every child, charts included, before showing the error view.
                        container.removeAllViews();
                        container.addView(iconView);
                        container.addView(messageView);
                    }
                }
            },  250);

        }else{
            // Hidden rather than removed, so the charts keep their positions below them.
            messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the account first and the period second, the reverse of BalanceSummaryCard.load; an
     * account id of 0 or less leaves the card id list empty, and a period id of 0 or less skips
     * the second chart.
     */
    public void load(int accountId, int periodId){

        this.accountId = accountId;
        this.periodId  = periodId;
        this.retryCount= 0;

        iconView = new ImageView(context);
        iconView.setMinimumHeight(48);
        iconView.setMaxHeight(64);
        iconView.setMinimumWidth(48);
        iconView.setMaxWidth(64);
        iconView.setPadding(16,16,16,16);
        iconView.setImageDrawable(ContextCompat.getDrawable(context, R.mipmap.icon_128px_beyaz_analiz));
        iconView.setColorFilter(context.getResources().getColor(R.color.colorGrey300), PorterDuff.Mode.SRC_IN);

        messageView = new TextView(context);
        UiHelper.setTextFromResource(context, R.string.msjBilgiGetiriliyor, messageView);
        messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        messageView.setTextColor(ContextCompat.getColor(context, R.color.colorGrey300));
        messageView.setPadding(8,8,8,8);
        // Clearing first drops whatever an earlier load added.
        container.removeAllViews();
        container.addView(iconView);
        container.addView(messageView);
        // On a first load loaded is still false here, so this schedules the poll; the assignment
        // below makes its first check succeed.
        render();

        // Set before the chart is built, so the poll's first check, 250 ms later, takes the hide
        // branch.
        loaded = true;
        LayoutInflater inflater = LayoutInflater.from(context);
        View           chView   = inflater.inflate(R.layout.widget_analiz_chart_bar, container, false);

        TextView       tvTitle  = chView.findViewById(R.id.tvWanChartBarBaslik);
        TextView       tvDesc   = chView.findViewById(R.id.tvWanChartBarAciklama);
        BarChart       chart    = chView.findViewById(R.id.chWanChartBarChart);

        UiHelper.setTextFromResource(context, R.string.txtislemGrafigi, tvTitle);

        // The returned list gets one month name per bucket below; the "3" and the month word fill
        // the description with the span shown.
        ArrayList<String>   lblAxis = UiHelper.setFormattedTextAndNewList(context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"3", context.getResources().getString(R.string.txtAy)}, tvDesc);
        ArrayList<BarEntry> xAxis   = new ArrayList<>();
        ArrayList<BarEntry> yAxisB  = new ArrayList<>();

        // Ids of the account's cards, collected only when accountId is positive and passed to
        // every sum below; empty otherwise.
        ArrayList<Integer>   accounts = new ArrayList<>();

        if(accountId>0){
            ArrayList<BankCard> birikimlerim  = new BankCardDao(this.context).getCards(accountId, 0);
            if(birikimlerim.size()>0){
                //Kartların kimliklerini listeye ekle.
                for (int i=0; i<birikimlerim.size(); ){
                    i = UiHelper.addIntAndSum(birikimlerim.get(i).id, accounts, i, 1);
                }
            }
        }

        String beginDate   = formatter.nextDateOfMonth("1");

        //Bu aydan geriye gidiliyor.
        beginDate = formatter.getDateRange(0, -3, 0, beginDate, "en");

        // Three buckets, i = 0 to 2, each from addMonths(begin, i) to addMonths(begin, i + 1), so
        // x value i lines up with label i.
        for(int i=0; i<3; i++) {

            lblAxis.add(formatter.getMonthName(i, beginDate));

            String sBakiyeB    = formatter.addMonths(beginDate, i);
            String sBakiyeBE   = formatter.addMonths(beginDate, i+1);

            // 'giris' sums go to xAxis and 'cikis' sums to yAxisB, both keyed by the same account,
            // period, bucket and card id list.
            double dBakiyeBTB  = dataSource.sumBankCardByBakid(accountId,periodId, sBakiyeB,sBakiyeBE,"giris",accounts);
            double dBakiyeOTB  = dataSource.sumBankCardByBakid(accountId,periodId, sBakiyeB,sBakiyeBE,"cikis",accounts);

            xAxis.add(new BarEntry(i,(float)dBakiyeBTB));
            yAxisB.add(new BarEntry(i,(float)dBakiyeOTB));
        }

        UiHelper.configureBarChart(chart, true, false,true, false);
        chart.setDescription(null);

        BarDataSet dataSetB = new BarDataSet(yAxisB,context.getResources().getString(R.string.txtToplamKullanilan));
        dataSetB.setColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
        BarDataSet dataSetO = new BarDataSet(xAxis,context.getResources().getString(R.string.txtToplamOdenen));
        dataSetO.setColor(context.getResources().getColor(R.color.colorParaBakiyeArti));

        // Here the 'cikis' set comes first in each group and the 'giris' set second; the group
        // width is 2 × (0.45 + 0.02) + 0.06 = 1.0, so group i spans x i to i + 1.
        BarData barData = new BarData(dataSetB, dataSetO);
        barData.setBarWidth(0.45f);

        XAxis chartAxis = UiHelper.setDataAndGetXAxis(chart, barData, 0f, 0.06f,0.02f);

        chartAxis.setValueFormatter(new IndexAxisValueFormatter(lblAxis));
        chartAxis.setPosition(XAxis.XAxisPosition.TOP);
        chartAxis.setCenterAxisLabels(true);
        chartAxis.setGranularity(1);
        chartAxis.setGranularityEnabled(true);

        // The group width of 1.0 and the three labels size the axis; the chart is appended below
        // the loading views.
        UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(chartAxis, 0f, lblAxis,chart).getGroupWidth(0.06f, 0.02f), lblAxis.size(), 0f, chartAxis, chart, 2500);
        container.addView(chView);


        // Only a positive period id adds the second chart, built one second after load, once the
        // first chart is already in place.
        if(periodId>0){
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

                    // Cards are looked up by period alone, with account 0; when none are found
                    // nothing is added and loaded stays as it was.
                    ArrayList<BankCard> cards  = new BankCardDao(context).getCards(0, MonthlyChartCard.this.periodId);
                    if(cards.size()>0){

                        loaded = true;
                        LayoutInflater inflater= LayoutInflater.from(context);
                        View           chs     = inflater.inflate(R.layout.widget_analiz_chart_bar, container, false);
                        TextView       tvTitle = chs.findViewById(R.id.tvWanChartBarBaslik);
                        TextView       tvDesc  = chs.findViewById(R.id.tvWanChartBarAciklama);
                        BarChart       chart   = chs.findViewById(R.id.chWanChartBarChart);
                        StringBuilder  sb      = new StringBuilder();
                        UiHelper.appendResourceAndString(context, R.string.txtDonemsel, sb, " ");
                        UiHelper.appendResourceAndSetText(context, R.string.txtislemGrafigi, sb, tvTitle);
                        tvDesc.setText(context.getResources().getString(R.string.msjHesapKesimGununeGore));

                        ArrayList<String>   lblAxis = new ArrayList<>();
                        ArrayList<BarEntry> xAxis   = new ArrayList<>();
                        ArrayList<BarEntry> yAxis   = new ArrayList<>();
                        // Only the first card's statementDate anchors the buckets; the other cards
                        // of the period do not shift them.
                        String kesimGunu = cards.get(0).statementDate;
                        // nextDateOfMonth gets the statement day here, where the first chart
                        // passes "1".
                        String beginDate = formatter.nextDateOfMonth(kesimGunu);
                        beginDate = formatter.getDateRange(1, -3, 0, beginDate, "en");

                        // Six buckets here against three in the first chart; bucket i runs from
                        // addMonths(begin, i) to addMonths(begin, i + 1).
                        for(int i=0; i<6; i++) {

                            String sBakiyeB  = formatter.addMonths(beginDate, i);
                            String sBakiyeBE = formatter.addMonths(beginDate, i+1);

                            // Each label shows the bucket's start day and month name, a dash, then
                            // the day of the date that getDateRange(-1, 0, 0, ...) derives from
                            // the next bucket's start, with the next month's name.
                            String lbl = (formatter.getDayOfMonth(sBakiyeB) + " " + formatter.getMonthName(i, beginDate) + " - " + formatter.getDayOfMonth(formatter.getDateRange(-1, 0 , 0, sBakiyeBE, "en")) + " " + formatter.getMonthName(i+1, beginDate));
                            lblAxis.add(lbl);
                            // Summed by period only, without the card id list the first chart
                            // uses.
                            double dBakiyeBTB  = dataSource.sumBankCardByAccount(MonthlyChartCard.this.periodId,sBakiyeB,sBakiyeBE,"giris");
                            double dBakiyeOTB  = dataSource.sumBankCardByAccount(MonthlyChartCard.this.periodId,sBakiyeB,sBakiyeBE,"cikis");

                            xAxis.add(new BarEntry(i,(float)dBakiyeBTB));
                            yAxis.add(new BarEntry(i,(float)dBakiyeOTB));

                        }

                        UiHelper.configureBarChart(chart, true, false,true, false);
                        chart.setDescription(null);
                        chart.setMinimumHeight(800);

                        BarDataSet dataSetB = new BarDataSet(yAxis,context.getResources().getString(R.string.txtToplamBorc));
                        dataSetB.setColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                        BarDataSet dataSetO = new BarDataSet(xAxis,context.getResources().getString(R.string.txtToplamOdenen));
                        dataSetO.setColor(context.getResources().getColor(R.color.colorParaBakiyeArti));

                        BarData barData = new BarData(dataSetB, dataSetO);
                        barData.setBarWidth(0.45f);

                        XAxis chartAxis = UiHelper.setDataAndGetXAxis(chart, barData, 0f, 0.06f,0.02f);

                        chartAxis.setValueFormatter(new IndexAxisValueFormatter(lblAxis));
                        chartAxis.setPosition(XAxis.XAxisPosition.TOP);
                        chartAxis.setCenterAxisLabels(true);
                        // The two-date labels are turned vertical, while the first chart keeps its
                        // month labels flat.
                        chartAxis.setLabelRotationAngle(-90f);
                        chartAxis.setGranularity(1);
                        chartAxis.setGranularityEnabled(true);

                        // Same 1.0 group width as above, now times six labels; this chart is
                        // appended after the first.
                        UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(chartAxis, 0f, lblAxis,chart).getGroupWidth(0.06f, 0.02f), lblAxis.size(), 0f, chartAxis, chart, 2500);
                        container.addView(chs);

                    }
                }
            }, 1000);
        }

    }
}
