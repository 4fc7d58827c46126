package analysis.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import java.util.ArrayList;

import app.net.UiHelper;

/**
 * Adds a six-month bar chart of other payments by due date to the state's container, and marks the
 * state as having data.
 */
public class ChartTask implements Runnable {
	public final AnalysisWidgetState widget;

	public ChartTask(AnalysisWidgetState widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// Set before any work, so the retry loop treats this widget as loaded even if building the
		// chart fails afterwards.
		widget.hasData = true;

		TextView tvWanChartBarBaslik;
		TextView tvWanChartBarAciklama;
		BarChart chWanChartBarChart;

		String curMonthRange = widget.formatter.nextDateOfMonth("1");
		// Unlike AnalysisWidget, the first argument here is 1, so the six windows start from a
		// differently offset month.
		String range = widget.formatter.getDateRange(1, -3, 0, curMonthRange, "en");

		ArrayList<c.c.a.a.e.c_2> monthlyGrossTotalPayables = new ArrayList<>();
		ArrayList<c.c.a.a.e.c_2> monthlyGrossTotalReceivables = new ArrayList<>();

		View bar = LayoutInflater.from(widget.context).inflate(R.layout.widget_analiz_chart_bar, widget.container, false);
		tvWanChartBarBaslik = (TextView) bar.findViewById(R.id.tvWanChartBarBaslik);
		tvWanChartBarAciklama = (TextView) bar.findViewById(R.id.tvWanChartBarAciklama);
		chWanChartBarChart = (BarChart) bar.findViewById(R.id.chWanChartBarChart);

		StringBuilder builder = new StringBuilder();

		UiHelper.appendResourceAndSeparator(widget.context, R.string.txtDonemsel, builder, " ");
		UiHelper.appendResourceAndSetText(widget.context, R.string.txtislemGrafigi, builder, tvWanChartBarBaslik);

		ArrayList<String> monthLabels = UiHelper.setFormattedText(widget.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", widget.context.getResources().getString(R.string.txtAy)}, tvWanChartBarAciklama);

		// Six consecutive one-month windows [range + i, range + i + 1). The label for month i is
		// appended at index matching x = i.
		for (int i = 0; i < 6; i++) {
			String startDate = widget.formatter.addMonths(range, i);
			String endDate = widget.formatter.addMonths(range, i + 1);

			monthLabels.add(widget.formatter.getMonthName(i, range));

			// "giris" totals go to payables and "cikis" totals to receivables. The receivables set
			// is added to the chart first.
			double payableSum = widget.dataSource.sumOtherPaymentsByDue(widget.accountId, startDate, endDate, "giris");
			double receivableSum = widget.dataSource.sumOtherPaymentsByDue(widget.accountId, startDate, endDate, "cikis");
			monthlyGrossTotalPayables.add(new c.c.a.a.e.c_2((float) i, (float) payableSum));
			monthlyGrossTotalReceivables.add(new c.c.a.a.e.c_2((float) i, (float) receivableSum));
		}

		UiHelper.configureBarChart(chWanChartBarChart, true, false, true, false);
		chWanChartBarChart.setDescription(null);
		chWanChartBarChart.setMinimumHeight(700);

		c.c.a.a.e.b_2 monthlyReceivableDataSet = new c.c.a.a.e.b_2(monthlyGrossTotalReceivables, widget.context.getResources().getString(R.string.filTumOdemeler));
		monthlyReceivableDataSet.S(widget.context.getResources().getColor(R.color.colorParaBakiyeEksi));

		c.c.a.a.e.b_2 monthlyPayableDataSet = new c.c.a.a.e.b_2(monthlyGrossTotalPayables, widget.context.getResources().getString(R.string.filTumTahsilatlar));
		monthlyPayableDataSet.S(widget.context.getResources().getColor(R.color.colorParaBakiyeArti));

		c.c.a.a.e.a_2 nBarData = new c.c.a.a.e.a_2(monthlyReceivableDataSet, monthlyPayableDataSet);
		// 0.45 × 2 bars + 0.02 × 2 bar space + 0.06 group space = 1.0, so one group fills each x
		// unit. The same spacing must be passed to setupChartAxis and applyBarData.
		nBarData.j = 0.45f;

		c.c.a.a.d.h chartAxis = UiHelper.setupChartAxis(chWanChartBarChart, nBarData, 0f, 0.06f, 0.02f);

		chartAxis.g = new c.c.a.a.f.c_2(monthLabels);
		chartAxis.P = c.c.a.a.d.h.a_2.TOP;
		chartAxis.w = true;
		// Labels are rotated −45° so six month names fit on the top axis.
		chartAxis.N = -45f;
		float textSize = 1.0f;
		chartAxis.i(textSize);
		chartAxis.r = true;

		UiHelper.updateBarChart(UiHelper.applyBarData(chartAxis, 0f, monthLabels, chWanChartBarChart).i(0.06f, 0.02f), monthLabels.size(), 0f, chartAxis, chWanChartBarChart, 2500);
		widget.container.addView(bar);
	}
}
