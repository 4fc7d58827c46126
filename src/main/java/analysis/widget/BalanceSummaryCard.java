/*
 * Fills a vertical container with an account's savings card: a loading icon and message first,
 * then a balance summary built from the account's first payment record, and one second later a
 * six-month bar chart of bought against sold amounts. load drives the whole sequence and starts
 * render, which polls every 250 ms until loaded is true and then hides the loading views, or after
 * 20 failed polls swaps the container contents for an error icon and message. Both render and load
 * post their delayed work through a Handler bound to the calling thread's Looper, which is where
 * those runnables later touch the views.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.evvanor.db.BradevioRepository;
import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.data.payment.PaymentRecord;
import app.net.UiHelper;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

public class BalanceSummaryCard {

    public Context           context;
    /**
     * Target view for every card; load clears and refills it, and the failure branch of render
     * clears it again.
     */
    public LinearLayout      container;
    public ImageView         iconView;
    public TextView          messageView;

    public CommonUtils       formatter   = new CommonUtils();
    /**
     * Totals queries for the chart; created once in the constructor and reused by every load.
     */
    public LedgerTotals      dataSource;
    public int               accountId;
    /**
     * Polls made by render since the last load; load resets it to 0, so each load gets its own 20
     * tries, about 5 seconds.
     */
    public int               retryCount;
    /**
     * Set by load when the balance view or the chart is added; render reads it to choose between
     * hiding the loading views and retrying. It is never set back to false, so on a second load
     * the render call inside load hides the new loading views at once.
     */
    public boolean           loaded;


    public BalanceSummaryCard(Context context, LinearLayout container) {
        this.context    = context;
        this.container  = container;
        this.dataSource = new LedgerTotals(context);
    }


    public final void render(){

        // While loaded is false each call posts exactly one retry, so the polls form a single
        // chain, 250 ms apart.
        if(!loaded) {
            //Çerçeveler oluşmadan önce bilgi güncellenmeye çalışılmış. 250 ms sonra tekrar dene.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // retryCount starts at 0 from load; the 21st firing, with the count already at
                    // 20, takes the error branch.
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

                        // The failure view replaces everything in the container, including any
                        // card already added to it.
                        container.removeAllViews();
                        container.addView(iconView);
                        container.addView(messageView);
                    }
                }
            },  250);

        }else{
            // The loading views are hidden, not removed, so they keep their place above the
            // balance and chart views.
            messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the period first and the account second, the reverse order of MonthlyChartCard.load.
     */
    public void load(int periodId, int accountId){

        this.accountId = accountId;
        // Resetting the counter gives the poll started below a fresh budget of 20 tries.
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
        // Clearing first makes the loading views the first two children; the balance and chart
        // views are appended after them.
        container.removeAllViews();
        container.addView(iconView);
        container.addView(messageView);
        // Starts the poll before any data is read; the loading views hide on the first check after
        // loaded turns true.
        render();

        // With an account id of 0 or less, or no records, no balance view is added and only the
        // delayed chart appears.
        if(this.accountId>0) {

            ArrayList<PaymentRecord> items = new BradevioRepository(context).getRecords(this.accountId);

            if(items.size()>0){

                // Marks success as soon as one record exists, before the balance view is built.
                loaded = true;
                //Kartın görünümünü yerleştir.

                Resources         res     = context.getResources();

                // Only the first record is read; its amount, total and payee fields give bought, sold and
                // currency.
                double dAlinan    = items.get(0).amount;
                double dSatilan   = items.get(0).total;
                String sDoviz     = items.get(0).payee;

                // Index 0 of this array is shown for a negative balance and index 1 for a positive
                // one.
                String[] sbalturu = res.getStringArray(R.array.array_bakiye_turleri_eksi_arti);

                LayoutInflater inflater= LayoutInflater.from(context);
                // Inflated with attachToRoot false, so it gets the container's layout params but
                // is only attached by the addView at the end.
                View           chView  = inflater.inflate(R.layout.widget_analiz_bakiye, container, false);
                TextView       tvTitle = chView.findViewById(R.id.tvWanBakiyeBaslik);
                TextView       tvDesc  = chView.findViewById(R.id.tvWanBakiyeAciklama);
                TextView       tvBakiye= chView.findViewById(R.id.tvWanBakiyeBakiye);
                TextView       tvAlinan= chView.findViewById(R.id.tvWanBakiyeGiris);
                TextView       tvSatilan=chView.findViewById(R.id.tvWanBakiyeCikis);
                TextView       tvDurum = chView.findViewById(R.id.tvWanBakiyeBakiyeDurum);

                tvTitle.setText(res.getString(R.string.txtBirikimlerim));
                tvDesc.setText(res.getString(R.string.txtToplamAlinan) + " / " + res.getString(R.string.txtToplamSatilan) + " ( " + res.getString(R.string.txtMiktar) + " )");

                // Worked example: bought 150, sold 100 gives 50, shown as 50 with sbalturu[1] and
                // the plus colour; bought 100, sold 150 gives -50, shown through Math.abs as 50
                // with sbalturu[0] and the minus colour; equal amounts give 0 and the zero text.
                double  rBakiye = dAlinan - dSatilan;
                String  sAlinan = (formatter.formatNumber(dAlinan,true) + " " + sDoviz);
                String  sSatilan= (formatter.formatNumber(dSatilan,true) + " " + sDoviz);
                // The sign is dropped from the shown balance; tvDurum and the text colour carry it
                // instead.
                String  sBakiye = (formatter.formatNumber(Math.abs(rBakiye),true) + " " + sDoviz);

                tvAlinan.setText(sAlinan);
                tvSatilan.setText(sSatilan);
                tvBakiye.setText(sBakiye);

                if (rBakiye > 0) {
                    tvDurum.setText(sbalturu[1]);
                    tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
                } else if (rBakiye < 0) {
                    tvDurum.setText(sbalturu[0]);
                    tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                } else {
                    UiHelper.setTextFromResource(context, R.string.txtSifirYaziyla, tvDurum);
                    tvBakiye.setTextColor(context.getResources().getColor(R.color.colorParaBakiyeNormal));
                }

                container.addView(chView);

            }
        }

        // Posted one second after load starts, so the chart always lands after the balance view;
        // it sets loaded itself, so the poll ends even when no balance view was added.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                loaded = true;
                //Kartın görünümünü yerleştir.
                LayoutInflater inflater= LayoutInflater.from(context);
                View           chView  = inflater.inflate(R.layout.widget_analiz_chart_bar, container, false);
                TextView       tvTitle = chView.findViewById(R.id.tvWanChartBarBaslik);
                TextView       tvDesc  = chView.findViewById(R.id.tvWanChartBarAciklama);
                BarChart       chart   = chView.findViewById(R.id.chWanChartBarChart);

                UiHelper.setTextFromResource(context, R.string.txtislemGrafigi, tvTitle);
                // The returned list becomes the axis labels; the loop appends one month name to it
                // per bucket.
                ArrayList<String>   lblAxis = UiHelper.setFormattedTextAndNewList(context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", context.getResources().getString(R.string.txtAy)}, tvDesc);

                ArrayList<BarEntry> xAxis   = new ArrayList<>();
                ArrayList<BarEntry> yAxis   = new ArrayList<>();

                String beginDate   = formatter.nextDateOfMonth("1");

                //Bu aydan geriye gidiliyor.
                beginDate = formatter.getDateRange(0, -6,0, beginDate, "en");

                // Entries 0 and 1 of this array name the bought and sold kinds passed to the two
                // sums.
                String[] islturleri = context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);

                // Six buckets, i = 0 to 5: bucket i runs from addMonths(begin, i) to
                // addMonths(begin, i + 1), so neighbouring buckets share a boundary date and x
                // value i matches label i.
                for(int i=0; i<6; i++) {
                    lblAxis.add(formatter.getMonthName(i, beginDate));

                    String sBakiyeB  = formatter.addMonths(beginDate, i);
                    String sBakiyeBE = formatter.addMonths(beginDate, i+1);

                    // Alınan
                    double dBakiyeBTB  = dataSource.sumSavingsByBirid(BalanceSummaryCard.this.accountId,sBakiyeB,sBakiyeBE, islturleri[0]);
                    // Satılan
                    double dBakiyeOTB  = dataSource.sumSavingsByBirid(BalanceSummaryCard.this.accountId,sBakiyeB,sBakiyeBE,islturleri[1]);

                    // Despite their names, xAxis holds the bought sums and yAxis the sold sums;
                    // both use i as the x value.
                    xAxis.add(new BarEntry(i,(float)dBakiyeBTB));
                    yAxis.add(new BarEntry(i,(float)dBakiyeOTB));
                }

                UiHelper.configureBarChart(chart, true, false,true, false);
                chart.setDescription(null);
                chart.setMinimumHeight(700);

                BarDataSet dataSetB = new BarDataSet(yAxis,context.getResources().getString(R.string.txtToplamSatilan));
                dataSetB.setColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
                BarDataSet dataSetO = new BarDataSet(xAxis,context.getResources().getString(R.string.txtToplamAlinan));
                dataSetO.setColor(context.getResources().getColor(R.color.colorParaBakiyeArti));

                // Bought bars come first in each group, sold second.
                BarData barData = new BarData(dataSetO, dataSetB);
                // With two sets, bar width 0.45, bar space 0.02 and group space 0.06, each group
                // is 2 × (0.45 + 0.02) + 0.06 = 1.0 wide, so group i spans x i to i + 1 and lines
                // up with label i.
                barData.setBarWidth(0.45f);

                XAxis mainLgen = UiHelper.setDataAndGetXAxis(chart, barData, 0f, 0.06f,0.02f);

                // Labels are looked up by x index, which is why granularity is pinned to 1 below.
                mainLgen.setValueFormatter(new IndexAxisValueFormatter(lblAxis));
                mainLgen.setPosition(XAxis.XAxisPosition.TOP);
                mainLgen.setCenterAxisLabels(true);
                mainLgen.setLabelRotationAngle(-45f);
                mainLgen.setGranularity(1);
                mainLgen.setGranularityEnabled(true);

                // The group width of 1.0 and the six labels are passed on to size the axis; the
                // chart is then appended last.
                UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(mainLgen, 0f, lblAxis,chart).getGroupWidth(0.06f, 0.02f), lblAxis.size(), 0f, mainLgen, chart, 2500);
                container.addView(chView);
            }
        },  1000);
    }
}
