/*
 * Builds a bar-chart card comparing two transaction totals for each of three consecutive months.
 * When host.accountId is positive, run flags host.loaded, inflates the card, fills its title and
 * description, and queries host.dataSource once per month for each kind. It then styles the chart
 * and axis and adds the card to host.container. Every input, from context and formatter to
 * periodId, comes from the shared StatusCard host, so its fields must be set before the task runs.
 */
package analysis.widget;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;

import java.util.ArrayList;

public class AccountsChartTask implements Runnable {
    @Override
    public void run() {
        // Hesap seçiliyse çubuk grafik bilgileri listelenir
        if (host.accountId > 0) {
            host.loaded = true;
            // Çubuk grafik verilerini içeren kutu görünümü şişirilir
            View itemView = LayoutInflater.from(host.context).inflate(R.layout.widget_analiz_chart_bar, host.container, false);
            TextView widgetBaslik = itemView.findViewById(R.id.tvWanChartBarBaslik);
            TextView widgetAciklama = itemView.findViewById(R.id.tvWanChartBarAciklama);
            BarChart widgetChart = itemView.findViewById(R.id.chWanChartBarChart);
            StringBuilder stringBaslik = new StringBuilder();
            // Grafik için etiketler ve verileri tanımlanır
            ArrayList<String> labels;
            ArrayList<BarEntry> alinanYigin = new ArrayList<>();
            ArrayList<BarEntry> odenenYigin = new ArrayList<>();
            // Grafik kutusunun başlığı ve açıklaması eklenir
            UiHelper.appendResourceAndString(host.context, R.string.txtHesaplarim, stringBaslik, " ");
            UiHelper.appendResourceAndSetText(host.context, R.string.txtislemGrafigi, stringBaslik, widgetBaslik);
            // The count argument "3" must match the loop bound below, or the description will
            // state a different number of months than the chart shows.
            labels = UiHelper.setFormattedTextAndNewList(host.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"3", host.context.getResources().getString(R.string.txtAy)}, widgetAciklama);
            // Grafikte gösterilecek veriler elde edilir
            String ilkTarih = host.formatter.nextDateOfMonth("1");
            String bitisTarih = host.formatter.getDateRange(0, -3, 0, ilkTarih, "en");
            // Each pass covers the window from addMonths(bitisTarih, i) to addMonths(bitisTarih, i
            // + 1), so neighbouring windows share an endpoint: pass 0 uses offsets 0 and 1, and
            // pass 2 uses offsets 2 and 3. The label and both entries appended in one pass all
            // belong to index i, which ties each month name to its bar group.
            for (int i = 0; i < 3; i++) {
                String tarihSlug = host.formatter.getMonthName(i, bitisTarih);
                labels.add(tarihSlug);
                String offsetBaslangic = host.formatter.addMonths(bitisTarih, i);
                String offsetBitis = host.formatter.addMonths(bitisTarih, (i + 1));
                // Each "cikis" total goes to odenenYigin and each "giris" total to alinanYigin,
                // narrowed to float because BarEntry stores float values.
                odenenYigin.add(new BarEntry(i, (float) host.dataSource.sumTransactionsByCrid(host.accountId, host.periodId, offsetBaslangic, offsetBitis, "cikis")));
                alinanYigin.add(new BarEntry(i, (float) host.dataSource.sumTransactionsByCrid(host.accountId, host.periodId, offsetBaslangic, offsetBitis, "giris")));
            }
            // Çubuk grafiğin görünüm seçenekleri ayarlanır ve işlem yapılacak set kümesini içeren veri değişkeni tanımlanır
            UiHelper.configureBarChart(widgetChart, true, false, true, false);
            widgetChart.setDescription(null);
            BarDataSet growUpDataSet = new BarDataSet(odenenYigin, host.context.getResources().getString(R.string.txtToplamOdenen));
            growUpDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            BarDataSet growDownDataSet = new BarDataSet(alinanYigin, host.context.getResources().getString(R.string.txtToplamAlinan));
            growDownDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Kutu çubuk kalınlığı ayarlanır
            BarData chartData = new BarData(growDownDataSet, growUpDataSet);
            // With two sets, groupSpace 0.06 and barSpace 0.02, getGroupWidth gives 2 × (0.45 +
            // 0.02) + 0.06 = 1.0. Each month's group therefore fills exactly one x unit and lines
            // up with granularity 1 and the centred labels.
            chartData.setBarWidth(0.45f);
            // Çubukların göstereceği tarih etiketleri ve eksen ayarları yapılır
            XAxis xAxis = UiHelper.setDataAndGetXAxis(widgetChart, chartData, 0.0f, 0.06f, 0.02f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-15f);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // labels.size() supplies the number of groups, three here, together with the computed
            // group width of 1.0.
            UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(xAxis, 0.0f, labels, widgetChart).getGroupWidth(0.06f, 0.02f), labels.size(), 0.0f, xAxis, widgetChart, 2500);
            // Hazırlanan widget görünümü ekle
            host.container.addView(itemView);
        }
    }

    public final StatusCard host;

    public AccountsChartTask(StatusCard host) {
        this.host = host;
    }
}
