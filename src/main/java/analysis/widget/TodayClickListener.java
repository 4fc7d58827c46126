/*
 * On a tap, selects the first of four buttons: it gives that button the sol_turuncu background,
 * resets the others to their transparent selectors, and disables only the first. It then calls
 * populateChart on the owner with the code "bgn". The widget's context gives the drawables, so the
 * owner must have a non-null context before the first tap.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class TodayClickListener implements View.OnClickListener {

    public final IncomeAnalysisWidget owner;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final HorizontalBarChart chart;
    public final TextView summaryText;

    /**
     * Holds the owner and views for the life of the listener; none of them is reassigned after
     * construction.
     */
    public TodayClickListener(IncomeAnalysisWidget owner, Button firstButton, Button secondButton, Button thirdButton,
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
        // Only the first button's drawable goes through ContextCompat.getDrawable. The other three call
        // Context.getDrawable directly.
        this.firstButton.setBackground(ContextCompat.getDrawable(owner.context, R.drawable.tasarim_buton_form_sol_turuncu));
        this.secondButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        this.thirdButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        this.fourthButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));

        // With the first button disabled, a repeat tap on it is not delivered. Any of the other
        // three can still be tapped to switch to another choice.
        this.firstButton.setEnabled(false);
        this.secondButton.setEnabled(true);
        this.thirdButton.setEnabled(true);
        this.fourthButton.setEnabled(true);

        // populateChart receives the chart and summary view that were passed in at construction,
        // together with "bgn".
        this.owner.populateChart(this.chart, this.summaryText, "bgn");
    }

}
