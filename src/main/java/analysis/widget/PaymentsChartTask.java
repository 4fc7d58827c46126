/*
 * Builds a bar-chart card comparing the account's incoming and outgoing other payments for each of
 * six consecutive months. When host.accountId is positive, run flags host.loaded, inflates the
 * card, fills its title and description, and queries host.dataSource once per month for each
 * direction. It then styles the chart and axis and adds the card to host.container. Context,
 * formatter and dataSource all come from the shared StatusCard host, so its fields must be set
 * before the task runs.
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

public class PaymentsChartTask implements Runnable {
    @Override
    public void run() {
        // Hesap seçiliyse ödeme/tahsilat çubuk grafik bilgileri listelenir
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
            UiHelper.appendResourceAndString(host.context, R.string.txtDigerOdemeTahsilat, stringBaslik, " ");
            UiHelper.appendResourceAndString(host.context, R.string.txtDonemsel, stringBaslik, " ");
            UiHelper.appendResourceAndSetText(host.context, R.string.txtislemGrafigi, stringBaslik, widgetBaslik);
            // The count argument "6" has to stay equal to the loop bound below so the description
            // matches the number of bars.
            labels = UiHelper.setFormattedTextAndNewList(host.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", host.context.getResources().getString(R.string.txtAy)}, widgetAciklama);
            // Grafikte gösterilecek veriler elde edilir
            String ilkTarih = host.formatter.nextDateOfMonth("1");
            // The month windows below are counted forward from bitisTarih, not from ilkTarih.
            String bitisTarih = host.formatter.getDateRange(1, -3, 0, ilkTarih, "en");
            // Window i spans addMonths(bitisTarih, i) to addMonths(bitisTarih, i + 1): pass 0 uses
            // offsets 0 and 1, and pass 5 uses offsets 5 and 6. The label and both entries added
            // in a pass share index i, which the index formatter relies on.
            for (int i = 0; i < 6; i++) {
                String offsetBaslangic = host.formatter.addMonths(bitisTarih, i);
                String offsetBitis = host.formatter.addMonths(bitisTarih, (i + 1));
                String tarihSlug = host.formatter.getMonthName(i, bitisTarih);
                labels.add(tarihSlug);
                // "giris" totals go to odenenYigin and "cikis" totals to alinanYigin. No periodId
                // is passed to this query, only the account and the window.
                odenenYigin.add(new BarEntry(i, (float) host.dataSource.sumOtherPaymentsByDue(host.accountId, offsetBaslangic, offsetBitis, "giris")));
                alinanYigin.add(new BarEntry(i, (float) host.dataSource.sumOtherPaymentsByDue(host.accountId, offsetBaslangic, offsetBitis, "cikis")));
            }
            // Çubuk grafiğin görünüm seçenekleri ayarlanır ve işlem yapılacak set kümesini içeren veri değişkeni tanımlanır
            UiHelper.configureBarChart(widgetChart, true, false, true, false);
            widgetChart.setDescription(null);
            // The "cikis" series is labelled filTumOdemeler and coloured colorParaBakiyeEksi, and
            // the "giris" series is labelled filTumTahsilatlar and coloured colorParaBakiyeArti.
            BarDataSet growUpDataSet = new BarDataSet(alinanYigin, host.context.getResources().getString(R.string.filTumOdemeler));
            growUpDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            BarDataSet growDownDataSet = new BarDataSet(odenenYigin, host.context.getResources().getString(R.string.filTumTahsilatlar));
            growDownDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Kutu çubuk kalınlığı ayarlanır
            BarData chartData = new BarData(growUpDataSet, growDownDataSet);
            // For two sets with groupSpace 0.06 and barSpace 0.02, the group width is 2 × (0.45 +
            // 0.02) + 0.06 = 1.0, one x unit per month, which matches granularity 1.
            chartData.setBarWidth(0.45f);
            // Çubukların göstereceği tarih etiketleri ve eksen ayarları yapılır
            XAxis xAxis = UiHelper.setDataAndGetXAxis(widgetChart, chartData, 0.0f, 0.06f, 0.02f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-45f);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // labels.size(), six here, sets how many one-unit groups the axis spans.
            UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(xAxis, 0.0f, labels, widgetChart).getGroupWidth(0.06f, 0.02f), labels.size(), 0.0f, xAxis, widgetChart, 2500);
            // Hazırlanan widget görünümü ekle
            host.container.addView(itemView);
        }
    }

    public final StatusCard host;

    public PaymentsChartTask(StatusCard host) {
        this.host = host;
    }
}
