/*
 * Builds a bar-chart card comparing two kinds of savings totals for each of six consecutive
 * months. When host.accountId is positive, run flags host.loaded, inflates the card, fills its
 * title and description, reads the two kind names from a string array, and queries host.dataSource
 * once per month for each kind. It then styles the chart and axis and adds the card to
 * host.container. The shared StatusCard host supplies context, formatter, periodId and dataSource.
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

public class SalesChartTask implements Runnable {
    @Override
    public void run() {
        // Hesap seçiliyse bradevio çubuk grafik bilgileri listelenir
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
            UiHelper.appendResourceAndString(host.context, R.string.txtBirikimlerim, stringBaslik, " ");
            UiHelper.appendResourceAndSetText(host.context, R.string.txtislemGrafigi, stringBaslik, widgetBaslik);
            // The count argument "6" must track the loop bound below, or the description and the
            // bar count will disagree.
            labels = UiHelper.setFormattedTextAndNewList(host.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", host.context.getResources().getString(R.string.txtAy)}, widgetAciklama);
            // Grafikte gösterilecek veriler elde edilir
            String ilkTarih = host.formatter.nextDateOfMonth("1");
            String bitisTarih = host.formatter.getDateRange(0, -6, 0, ilkTarih, "en");
            // The array must hold at least two items: index 0 and index 1 name the two kinds
            // summed per month, and a shorter array throws ArrayIndexOutOfBoundsException inside
            // the loop.
            String[] bradevioIslemTurleri = host.context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
            // Window i runs from addMonths(bitisTarih, i) to addMonths(bitisTarih, i + 1), so pass
            // 0 uses offsets 0 and 1, and pass 5 uses offsets 5 and 6. The label and both entries
            // of a pass share index i.
            for (int i = 0; i < 6; i++) {
                String tarihSlug = host.formatter.getMonthName(i, bitisTarih);
                labels.add(tarihSlug);
                String offsetBaslangic = host.formatter.addMonths(bitisTarih, i);
                String offsetBitis = host.formatter.addMonths(bitisTarih, (i + 1));
                // The query takes only periodId, the window and the kind, so host.accountId acts
                // here just as the guard at the top. Index-0 totals go to odenenYigin and index-1
                // totals to alinanYigin.
                odenenYigin.add(new BarEntry(i, (float) host.dataSource.sumSavingsByBirid(host.periodId, offsetBaslangic, offsetBitis, bradevioIslemTurleri[0])));
                alinanYigin.add(new BarEntry(i, (float) host.dataSource.sumSavingsByBirid(host.periodId, offsetBaslangic, offsetBitis, bradevioIslemTurleri[1])));
            }
            // Çubuk grafiğin görünüm seçenekleri ayarlanır ve işlem yapılacak set kümesini içeren veri değişkeni tanımlanır
            UiHelper.configureBarChart(widgetChart, true, false, true, false);
            widgetChart.setDescription(null);
            // Index-1 totals are labelled txtToplamSatilan and index-0 totals txtToplamAlinan.
            BarDataSet growUpDataSet = new BarDataSet(alinanYigin, host.context.getResources().getString(R.string.txtToplamSatilan));
            growUpDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            BarDataSet growDownDataSet = new BarDataSet(odenenYigin, host.context.getResources().getString(R.string.txtToplamAlinan));
            growDownDataSet.setColor(host.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Kutu çubuk kalınlığı ayarlanır
            BarData chartData = new BarData(growDownDataSet, growUpDataSet);
            // Two sets with groupSpace 0.06 and barSpace 0.02 give a group width of 2 × (0.45 +
            // 0.02) + 0.06 = 1.0, exactly one x unit per month.
            chartData.setBarWidth(0.45f);
            // Çubukların göstereceği tarih etiketleri ve eksen ayarları yapılır
            XAxis xAxis = UiHelper.setDataAndGetXAxis(widgetChart, chartData, 0.0f, 0.06f, 0.02f);
            xAxis.setValueFormatter(new IndexAxisValueFormatter(labels));
            xAxis.setPosition(XAxis.XAxisPosition.TOP);
            xAxis.setCenterAxisLabels(true);
            xAxis.setLabelRotationAngle(-45f);
            xAxis.setGranularity(1f);
            xAxis.setGranularityEnabled(true);
            // labels.size(), six here, tells the axis how many one-unit groups to span.
            UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(xAxis, 0.0f, labels, widgetChart).getGroupWidth(0.06f, 0.02f), labels.size(), 0.0f, xAxis, widgetChart, 2500);
            // Hazırlanan widget görünümü ekle
            host.container.addView(itemView);
        }
    }

    public final StatusCard host;

    public SalesChartTask(StatusCard host) {
        this.host = host;
    }
}
