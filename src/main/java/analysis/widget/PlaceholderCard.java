/*
 * Builds a bank account's three-month cash chart and carries the same loading poll as the other
 * cards. showBankAccountAnalysis builds the chart synchronously, groups the bars and sizes the x
 * axis directly on the chart, then replaces the container contents and sets loaded. render is
 * separate from it: while loaded is false it retries every 250 ms up to 20 times before swapping
 * in an error view, and once loaded is true it hides iconView and messageView, which in this class
 * only render's own failure branch assigns.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;

import app.evvanor.db.LedgerTotals;
import app.currency.CommonUtils;
import app.net.UiHelper;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PlaceholderCard {

    public Context           context;
    public LinearLayout      container;
    public ImageView         iconView;
    public TextView          messageView;

    public CommonUtils       formatter = new CommonUtils();
    public LedgerTotals      dataSource;
    public int               accountId;
    public int               periodId;
    public int               retryCount;
    /**
     * Set only at the end of showBankAccountAnalysis, after the chart is in the container.
     */
    public boolean           loaded;


    public PlaceholderCard(Context context, LinearLayout container) {
        this.context    = context;
        this.container  = container;
        this.dataSource = new LedgerTotals(context);
    }


    public final void render(){

        // Same 20-try, 250 ms poll as the other cards; retryCount is never reset in this class, so
        // a second poll starts from where the first stopped.
        if(!loaded) {
            //Çerçeveler oluşmadan önce bilgi güncellenmeye çalışılmış. 250 ms sonra tekrar dene.
            new Handler().postDelayed(new Runnable() {
                @Override public void run() {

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

                        container.removeAllViews();
                        container.addView(iconView);
                        container.addView(messageView);
                    }
                }
            },  250);

        }else{
            // This branch needs iconView and messageView to have been assigned before it runs.
            messageView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        }
    }



    /**
     * The bank account's card: money in and out of the account over the last three months, one
     * pair of bars a month, in place of whatever the container showed.
     */
    public final void showBankAccountAnalysis(int accountId){
        // Stored in the field; the sums below read the parameter directly.
        this.accountId = accountId;
        View chartView = LayoutInflater.from(context).inflate(R.layout.widget_analiz_chart_bar, container, false);
        TextView titleView = chartView.findViewById(R.id.tvWanChartBarBaslik);
        TextView descriptionView = chartView.findViewById(R.id.tvWanChartBarAciklama);
        BarChart chart = chartView.findViewById(R.id.chWanChartBarChart);
        titleView.setText(context.getResources().getString(R.string.txtislemGrafigi));
        // The description is formatted with the span "3" and the month word.
        descriptionView.setText(context.getResources().getString(R.string.txtislemOzetSonZaman, "3", context.getResources().getString(R.string.txtAy)));
        ArrayList<String> labels = new ArrayList<>();
        ArrayList<BarEntry> inEntries = new ArrayList<>();
        ArrayList<BarEntry> outEntries = new ArrayList<>();
        // Anchored on the first of the month, as in the other cards, then moved by getDateRange(0,
        // -3, 0, ...) to the start of the three buckets.
        String startDate = formatter.getDateRange(0, -3, 0, formatter.nextDateOfMonth("1"), "en");
        for (int i = 0; i < 3; i++) {
            labels.add(formatter.getMonthName(i, startDate));
            String fromDate = formatter.addMonths(startDate, i);
            String toDate = formatter.addMonths(startDate, i + 1);
            // Bucket i runs from addMonths(startDate, i) to addMonths(startDate, i + 1); 'giris'
            // fills the in series and 'cikis' the out series.
            inEntries.add(new BarEntry(i, (float) dataSource.sumTransactionsByBahid(0, accountId, fromDate, toDate, "giris")));
            outEntries.add(new BarEntry(i, (float) dataSource.sumTransactionsByBahid(0, accountId, fromDate, toDate, "cikis")));
        }
        chart.setDescription(null);
        BarDataSet inSet = new BarDataSet(inEntries, context.getResources().getString(R.string.txtNakitGiris));
        inSet.setColor(context.getResources().getColor(R.color.colorParaBakiyeArti));
        BarDataSet outSet = new BarDataSet(outEntries, context.getResources().getString(R.string.txtNakitCikis));
        outSet.setColor(context.getResources().getColor(R.color.colorParaBakiyeEksi));
        // The in set comes first in each group and the out set second.
        BarData barData = new BarData(inSet, outSet);
        barData.setBarWidth(0.45F);
        // Data has to be set before groupBars, which works on the chart's current bar data.
        chart.setData(barData);
        // Groups start at x 0 with group space 0.06 and bar space 0.02; with two bars of 0.45,
        // each group is 2 × (0.45 + 0.02) + 0.06 = 1.0 wide.
        chart.groupBars(0.0F, 0.06F, 0.02F);
        XAxis xAxis = chart.getXAxis();
        xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
        xAxis.setPosition(XAxis.XAxisPosition.TOP);
        xAxis.setCenterAxisLabels(true);
        xAxis.setGranularity(1.0F);
        xAxis.setAxisMinimum(0.0F);
        // The axis ends at 1.0 × 3 = 3, so the three groups fill x 0 to 3 and each centred label
        // sits over its pair.
        xAxis.setAxisMaximum(chart.getBarData().getGroupWidth(0.06F, 0.02F) * labels.size());
        // Cleared only after the chart is built, so the old contents stay until the replacement is
        // ready.
        container.removeAllViews();
        container.addView(chartView);
        // Set last; any pending render retry then takes the hide branch.
        loaded = true;
    }

}
