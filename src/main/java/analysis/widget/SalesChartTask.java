package analysis.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;

import java.util.ArrayList;

/**
 * Builds a six-month bar chart of savings transactions; it needs an account selected but queries
 * only by period.
 */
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
            ArrayList<c.c.a.a.e.c_2> alinanYigin = new ArrayList<>();
            ArrayList<c.c.a.a.e.c_2> odenenYigin = new ArrayList<>();
            // Grafik kutusunun başlığı ve açıklaması eklenir
            UiHelper.appendStringResource(host.context, R.string.txtBirikimlerim, stringBaslik, " ");
            UiHelper.appendStringResourceToText(host.context, R.string.txtislemGrafigi, stringBaslik, widgetBaslik);
            labels = UiHelper.setFormattedTextAndCreateList(host.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", host.context.getResources().getString(R.string.txtAy)}, widgetAciklama);
            // Grafikte gösterilecek veriler elde edilir
            String ilkTarih = host.formatter.getDateWithDay("1");
            // The window starts six months before the first day of the current month.
            String bitisTarih = host.formatter.addToDate(0, -6, 0, ilkTarih, "en");
            // The first array entry is summed into odenenYigin and the second into alinanYigin, so
            // the array order fixes which series gets which data.
            String[] bradevioIslemTurleri = host.context.getResources().getStringArray(R.array.array_bradevio_islem_turleri);
            for (int i = 0; i < 6; i++) {
                String tarihSlug = host.formatter.getMonthLabel(i, bitisTarih);
                labels.add(tarihSlug);
                String offsetBaslangic = host.formatter.addMonths(bitisTarih, i);
                String offsetBitis = host.formatter.addMonths(bitisTarih, (i + 1));
                odenenYigin.add(new c.c.a.a.e.c_2(i, (float) host.dataSource.sumSavingsTransactions(host.periodId, offsetBaslangic, offsetBitis, bradevioIslemTurleri[0])));
                alinanYigin.add(new c.c.a.a.e.c_2(i, (float) host.dataSource.sumSavingsTransactions(host.periodId, offsetBaslangic, offsetBitis, bradevioIslemTurleri[1])));
            }
            // Çubuk grafiğin görünüm seçenekleri ayarlanır ve işlem yapılacak set kümesini içeren veri değişkeni tanımlanır
            UiHelper.setupBarChart(widgetChart, true, false, true, false);
            widgetChart.setDescription(null);
            // The sold label is attached to the second entry's sums and the bought label to the
            // first's.
            c.c.a.a.e.b_2 growUpDataSet = new c.c.a.a.e.b_2(alinanYigin, host.context.getResources().getString(R.string.txtToplamSatilan));
            growUpDataSet.S(host.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            c.c.a.a.e.b_2 growDownDataSet = new c.c.a.a.e.b_2(odenenYigin, host.context.getResources().getString(R.string.txtToplamAlinan));
            growDownDataSet.S(host.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Kutu çubuk kalınlığı ayarlanır
            c.c.a.a.e.a_2 chartData = new c.c.a.a.e.a_2(growDownDataSet, growUpDataSet);
            chartData.j = 0.45f;
            // Çubukların göstereceği tarih etiketleri ve eksen ayarları yapılır
            c.c.a.a.d.h legend = UiHelper.setBarChartData(widgetChart, chartData, 0.0f, 0.06f, 0.02f);
            legend.g = new c.c.a.a.f.c_2(labels);
            legend.P = c.c.a.a.d.h.a_2.TOP;
            legend.w = true;
            // Six labels are tilted by -45 degrees so they fit.
            legend.N = -45f;
            legend.i(1f);
            legend.r = true;
            // The group width and x range rely on labels having exactly the six entries added
            // above.
            UiHelper.finishBarChart(UiHelper.prepareXAxis(legend, 0.0f, labels, widgetChart).i(0.06f, 0.02f), labels.size(), 0.0f, legend, widgetChart, 2500);
            // Hazırlanan widget görünümü ekle
            host.container.addView(itemView);
        }
    }

    public final StatusCard host;

    public SalesChartTask(StatusCard host) {
        this.host = host;
    }
}
