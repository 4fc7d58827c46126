/*
 * Appends a six-month bar chart to the shared container and marks the shared state as having data.
 * For each month from the range start, it sums other payments due in that window once for "giris"
 * and once for "cikis". The two sums are plotted side by side. Labels, data sets and spacing are
 * set up so that bar group i, month label i and the i-th date window line up.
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

import java.util.ArrayList;

import app.net.UiHelper;

public class ChartTask implements Runnable {
	public final AnalysisWidgetState widget;

	public ChartTask(AnalysisWidgetState widget) {
		this.widget = widget;
	}

	@Override
	public void run() {
		// hasData is set before any other work, so the retry loop stops on its next tick whether
		// or not BalanceTask added a card.
		widget.hasData = true;

		TextView tvWanChartBarBaslik;
		TextView tvWanChartBarAciklama;
		BarChart chWanChartBarChart;

		String curMonthRange = widget.formatter.nextDateOfMonth("1");
		// range is the first month's start date. Window i runs from addMonths(range, i) to
		// addMonths(range, i + 1), so each window ends at the date where the next one starts.
		String range = widget.formatter.getDateRange(1, -3, 0, curMonthRange, "en");

		ArrayList<BarEntry> monthlyGrossTotalPayables = new ArrayList<>();
		ArrayList<BarEntry> monthlyGrossTotalReceivables = new ArrayList<>();

		View bar = LayoutInflater.from(widget.context).inflate(R.layout.widget_analiz_chart_bar, widget.container, false);
		tvWanChartBarBaslik = (TextView) bar.findViewById(R.id.tvWanChartBarBaslik);
		tvWanChartBarAciklama = (TextView) bar.findViewById(R.id.tvWanChartBarAciklama);
		chWanChartBarChart = (BarChart) bar.findViewById(R.id.chWanChartBarChart);

		StringBuilder builder = new StringBuilder();

		UiHelper.appendResourceAndString(widget.context, R.string.txtDonemsel, builder, " ");
		UiHelper.appendResourceAndSetText(widget.context, R.string.txtislemGrafigi, builder, tvWanChartBarBaslik);

		// The "6" here only fills the description text, and the loop bound is a separate literal;
		// both have to change together.
		ArrayList<String> monthLabels = UiHelper.setFormattedTextAndNewList(widget.context.getResources(), R.string.txtislemOzetSonZaman, new Object[]{"6", widget.context.getResources().getString(R.string.txtAy)}, tvWanChartBarAciklama);

		for (int i = 0; i < 6; i++) {
			String startDate = widget.formatter.addMonths(range, i);
			String endDate = widget.formatter.addMonths(range, i + 1);

			monthLabels.add(widget.formatter.getMonthName(i, range));

			// "giris" sums go to the payables list and "cikis" sums go to the receivables list;
			// each list is plotted by the data set built from it below.
			double payableSum = widget.dataSource.sumOtherPaymentsByDue(widget.accountId, startDate, endDate, "giris");
			double receivableSum = widget.dataSource.sumOtherPaymentsByDue(widget.accountId, startDate, endDate, "cikis");
			monthlyGrossTotalPayables.add(new BarEntry((float) i, (float) payableSum));
			monthlyGrossTotalReceivables.add(new BarEntry((float) i, (float) receivableSum));
		}

		UiHelper.configureBarChart(chWanChartBarChart, true, false, true, false);
		chWanChartBarChart.setDescription(null);
		// setMinimumHeight takes pixels, so this floor is 700 px regardless of screen density.
		chWanChartBarChart.setMinimumHeight(700);

		BarDataSet monthlyReceivableDataSet = new BarDataSet(monthlyGrossTotalReceivables, widget.context.getResources().getString(R.string.filTumOdemeler));
		monthlyReceivableDataSet.setColor(widget.context.getResources().getColor(R.color.colorParaBakiyeEksi));

		BarDataSet monthlyPayableDataSet = new BarDataSet(monthlyGrossTotalPayables, widget.context.getResources().getString(R.string.filTumTahsilatlar));
		monthlyPayableDataSet.setColor(widget.context.getResources().getColor(R.color.colorParaBakiyeArti));

		// Receivables are the first data set, so in each group their bar sits to the left of the
		// payables bar.
		BarData nBarData = new BarData(monthlyReceivableDataSet, monthlyPayableDataSet);
		// 0.45 × 2 bars + 0.02 × 2 bar space + 0.06 group space = 1.0, so one group fills each x
		// unit. The same spacing must be passed to setDataAndGetXAxis and getGroupWidth.
		nBarData.setBarWidth(0.45f);

		XAxis chartAxis = UiHelper.setDataAndGetXAxis(chWanChartBarChart, nBarData, 0f, 0.06f, 0.02f);

		// Label i is shown for x index i, so monthLabels must stay in loop order.
		chartAxis.setValueFormatter(new IndexAxisValueFormatter(monthLabels));
		chartAxis.setPosition(XAxis.XAxisPosition.TOP);
		chartAxis.setCenterAxisLabels(true);
		// The six labels are rotated by -45 degrees, and the granularity of 1 below keeps one
		// label per whole index.
		chartAxis.setLabelRotationAngle(-45f);
		float textSize = 1.0f;
		chartAxis.setGranularity(textSize);
		chartAxis.setGranularityEnabled(true);

		// With two data sets of width 0.45, getGroupWidth(0.06, 0.02) returns 1.0, the width the
		// axis setup uses per group.
		UiHelper.setAxisValueAndAnimate(UiHelper.configureXAxisAndGetData(chartAxis, 0f, monthLabels, chWanChartBarChart).getGroupWidth(0.06f, 0.02f), monthLabels.size(), 0f, chartAxis, chWanChartBarChart, 2500);
		// The chart goes to the end of the container, below whatever is already there.
		widget.container.addView(bar);
	}
}
