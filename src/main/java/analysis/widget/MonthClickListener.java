/*
 * Handles a tap by marking the third of four buttons as the current choice, then asking the owning
 * IncomeAnalysisWidget to refill the chart and summary text with the code "ay". It keeps the
 * references it was built with and has no state of its own, so every tap repeats the same steps.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class MonthClickListener implements View.OnClickListener {

    public final IncomeAnalysisWidget owner;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final HorizontalBarChart chart;
    public final TextView summaryText;

    /**
     * References are stored as given, with no null check, so a null argument fails only later,
     * inside onClick.
     */
    public MonthClickListener(IncomeAnalysisWidget owner, Button firstButton, Button secondButton, Button thirdButton,
                              Button fourthButton, HorizontalBarChart chart, TextView summaryText) {
        this.owner = owner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.chart = chart;
        this.summaryText = summaryText;
    }

    @Override
    public void onClick(View v) {
        this.firstButton.setBackground(ContextCompat.getDrawable(owner.context, R.drawable.tasarim_buton_form_sol_transparan_selector));
        this.secondButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        // Only the third button gets a _turuncu drawable; the other three get _transparan_selector
        // drawables.
        this.thirdButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_turuncu));
        this.fourthButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));

        this.firstButton.setEnabled(true);
        this.secondButton.setEnabled(true);
        // A disabled button gets no clicks, so tapping the current choice again does not call
        // populateChart again.
        this.thirdButton.setEnabled(false);
        this.fourthButton.setEnabled(true);

        // This runs after the buttons have been restyled, so the new selection shows even if
        // populateChart throws.
        this.owner.populateChart(this.chart, this.summaryText, "ay");
    }

}
