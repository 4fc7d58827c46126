/*
 * Sets the fourth button as the chosen one when tapped, giving it the sag_turuncu background, and
 * calls the owner's populateChart with the code "yil". The first three buttons go back to
 * transparent selector drawables and are enabled. Every call writes all four buttons, so the
 * styling stays consistent however often the user switches between choices.
 */
package analysis.widget;

import androidx.core.content.ContextCompat;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class YearClickListener implements View.OnClickListener {

    public final IncomeAnalysisWidget owner;
    public final Button firstButton;
    public final Button secondButton;
    public final Button thirdButton;
    public final Button fourthButton;
    public final HorizontalBarChart chart;
    public final TextView summaryText;

    /**
     * No validation takes place; the seven references are only stored in final fields for onClick
     * to use.
     */
    public YearClickListener(IncomeAnalysisWidget owner, Button firstButton, Button secondButton, Button thirdButton,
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
        // The first button gets its drawable through ContextCompat.getDrawable. The second to fourth buttons use
        // Context.getDrawable.
        this.firstButton.setBackground(ContextCompat.getDrawable(owner.context, R.drawable.tasarim_buton_form_sol_transparan_selector));
        this.secondButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        this.thirdButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        // The fourth button is the only one given a non-selector drawable, and this is what marks
        // it as the current choice.
        this.fourthButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_turuncu));

        this.firstButton.setEnabled(true);
        this.secondButton.setEnabled(true);
        this.thirdButton.setEnabled(true);
        // Disabling the fourth button stops a second tap on it from running populateChart again
        // until another button is chosen.
        this.fourthButton.setEnabled(false);

        // The button state is written before this call, so it stays updated even if loading the
        // chart fails.
        this.owner.populateChart(this.chart, this.summaryText, "yil");
    }

}
