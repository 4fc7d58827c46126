/*
 * Click handler that makes the first of four period buttons the selected one and redraws a
 * horizontal bar chart. On click it gives the first button its own drawable and the other three
 * selector drawables, disables the first and enables the rest, then has the host widget rebind the
 * chart and label. The host's context is used to load every drawable.
 */
package analysis.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

import androidx.core.content.ContextCompat;

public class ChartPeriodClickListener implements View.OnClickListener {
    /**
     * All references are fixed at construction, so one listener always drives the same four
     * buttons, chart and label.
     */
    public final ExpenseAnalysisWidget host;
    public final Button todayButton;
    public final Button lastMonthButton;
    public final Button thisMonthButton;
    public final Button thisYearButton;
    public final HorizontalBarChart barChart;
    public final TextView labelView;

    public ChartPeriodClickListener(ExpenseAnalysisWidget host, Button todayButton, Button lastMonthButton, Button thisMonthButton, Button thisYearButton, HorizontalBarChart barChart, TextView labelView) {
        this.host = host;
        this.todayButton = todayButton;
        this.lastMonthButton = lastMonthButton;
        this.thisMonthButton = thisMonthButton;
        this.thisYearButton = thisYearButton;
        this.barChart = barChart;
        this.labelView = labelView;
    }

    @Override
    public void onClick(View view) {

        todayButton.setBackground(ContextCompat.getDrawable(host.context, R.drawable.tasarim_buton_form_sol_turuncu));
        // The two middle buttons share one selector drawable, and the last button gets its own.
        lastMonthButton.setBackground(host.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        thisMonthButton.setBackground(host.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        thisYearButton.setBackground(host.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));

        // A disabled button ignores clicks, so the selected period cannot re-trigger this rebind
        // while the other three stay clickable.
        todayButton.setEnabled(false);
        lastMonthButton.setEnabled(true);
        thisMonthButton.setEnabled(true);
        thisYearButton.setEnabled(true);

        // The host does the chart and label work, with the key "bgn"; this listener holds no data.
        host.bindBarChart(barChart, labelView, "bgn");
    }
}
