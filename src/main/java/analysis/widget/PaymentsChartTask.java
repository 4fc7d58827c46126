package analysis.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import app.net.UiHelper;

import java.util.ArrayList;

/**
 * Builds a six-month bar chart of other payments and collections for the selected account.
 */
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
            ArrayList<c.c.a.a.e.c_2> alinanYigin = new ArrayList<>();
            ArrayList<c.c.a.a.e.c_2> odenenYigin = new ArrayList<>();
            // Grafik kutusunun başlığı ve açıklaması eklenir
            UiHelper.appendStringResource(host.context, R.string.txtDigerOdemeTahsilat, stringBaslik, " ");
            UiHelper.appendStringResource(host.context, R.string.txtDonemsel, stringBaslik, " ");
            UiHelper.appendStringResourceToText(host.context, R.string.txtislemGrafigi, stringBaslik, widgetBaslik);
            labels = UiHelper.setFormattedTextAndCreateList(host.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", host.context.getResources().getString(R.string.txtAy)}, widgetAciklama);
            // Grafikte gösterilecek veriler elde edilir
            String ilkTarih = host.formatter.getDateWithDay("1");
            // The window starts three months before the current month's first day, shifted by the
            // first argument 1, so it may reach into future months.
            String bitisTarih = host.formatter.addToDate(1, -3, 0, ilkTarih, "en");
            for (int i = 0; i < 6; i++) {
                String offsetBaslangic = host.formatter.addMonths(bitisTarih, i);
                String offsetBitis = host.formatter.addMonths(bitisTarih, (i + 1));
                // The label is computed after the range bounds, but both use the same offset i, so
                // labels and bars stay aligned.
                String tarihSlug = host.formatter.getMonthLabel(i, bitisTarih);
                labels.add(tarihSlug);
                // Incoming "giris" totals go to odenenYigin and outgoing "cikis" totals to
                // alinanYigin, the reverse of the account chart.
                odenenYigin.add(new c.c.a.a.e.c_2(i, (float) host.dataSource.sumPaymentTransactions(host.accountId, offsetBaslangic, offsetBitis, "giris")));
                alinanYigin.add(new c.c.a.a.e.c_2(i, (float) host.dataSource.sumPaymentTransactions(host.accountId, offsetBaslangic, offsetBitis, "cikis")));
            }
            // Çubuk grafiğin görünüm seçenekleri ayarlanır ve işlem yapılacak set kümesini içeren veri değişkeni tanımlanır
            UiHelper.setupBarChart(widgetChart, true, false, true, false);
            widgetChart.setDescription(null);
            // alinanYigin holds the outgoing sums, so it carries the all-payments label and the
            // minus colour.
            c.c.a.a.e.b_2 growUpDataSet = new c.c.a.a.e.b_2(alinanYigin, host.context.getResources().getString(R.string.filTumOdemeler));
            growUpDataSet.S(host.context.getResources().getColor(R.color.colorParaBakiyeEksi));
            c.c.a.a.e.b_2 growDownDataSet = new c.c.a.a.e.b_2(odenenYigin, host.context.getResources().getString(R.string.filTumTahsilatlar));
            growDownDataSet.S(host.context.getResources().getColor(R.color.colorParaBakiyeArti));
            // Kutu çubuk kalınlığı ayarlanır
            c.c.a.a.e.a_2 chartData = new c.c.a.a.e.a_2(growUpDataSet, growDownDataSet);
            chartData.j = 0.45f;
            // Çubukların göstereceği tarih etiketleri ve eksen ayarları yapılır
            c.c.a.a.d.h legend = UiHelper.setBarChartData(widgetChart, chartData, 0.0f, 0.06f, 0.02f);
            legend.g = new c.c.a.a.f.c_2(labels);
            legend.P = c.c.a.a.d.h.a_2.TOP;
            legend.w = true;
            legend.N = -45f;
            legend.i(1f);
            legend.r = true;
            // The bar width 0.45 with spaces 0.06 and 0.02 is assumed to fill each group; the
            // count comes from the six labels.
            UiHelper.finishBarChart(UiHelper.prepareXAxis(legend, 0.0f, labels, widgetChart).i(0.06f, 0.02f), labels.size(), 0.0f, legend, widgetChart, 2500);
            // Hazırlanan widget görünümü ekle
            host.container.addView(itemView);
        }
    }

    public final StatusCard host;

    public PaymentsChartTask(StatusCard host) {
        this.host = host;
    }
}
