/*
 * Reacts to a tap by restyling the same four buttons with the second one selected, and then calls
 * populateChart on the owning widget with the code "gcn". The constructor only stores its
 * arguments. Each onClick call sets all four backgrounds and enabled flags, so the result does not
 * depend on what an earlier listener left behind.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PreviousClickListener implements View.OnClickListener {

    public final IncomeAnalysisWidget owner;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final HorizontalBarChart chart;
    public final TextView summaryText;

    /**
     * Nothing is checked or copied here, so the chart and text view that are passed in are the
     * ones populateChart later receives.
     */
    public PreviousClickListener(IncomeAnalysisWidget owner, Button firstButton, Button secondButton, Button thirdButton,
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
        // Only the first button's background comes from ContextCompat.getDrawable. The rest use
        // Context.getDrawable.
        this.firstButton.setBackground(ContextCompat.getDrawable(owner.context, R.drawable.tasarim_buton_form_sol_transparan_selector));
        // The second button takes the orta_turuncu drawable, while the third returns to
        // orta_transparan_selector; the other listeners give these two the opposite roles or make
        // both transparent.
        this.secondButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_turuncu));
        this.thirdButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        this.fourthButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));

        this.firstButton.setEnabled(true);
        // Only the second button is disabled, which keeps it from firing this listener again while
        // it stays selected.
        this.secondButton.setEnabled(false);
        this.thirdButton.setEnabled(true);
        this.fourthButton.setEnabled(true);

        // The code "gcn" is the only value this listener adds to the call; the chart and text come
        // from its own fields.
        this.owner.populateChart(this.chart, this.summaryText, "gcn");
    }

}
