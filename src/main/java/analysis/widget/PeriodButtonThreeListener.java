/*
 * Handles a click on the rightmost of four buttons: it marks that button with the
 * tasarim_buton_form_sag_turuncu drawable and disables it, gives the other three selector
 * drawables and enables them, then has the owning ExpenseAnalysisWidget rebuild the chart under
 * the key "yil". Because each click resets all four buttons, whichever state an earlier listener
 * left behind is fully overwritten here.
 */
package analysis.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PeriodButtonThreeListener implements View.OnClickListener {
    public final Button leftButton, middleLeftButton, middleRightButton, rightButton;
    public final HorizontalBarChart chart;
    public final TextView titleView;
    /**
     * Supplies the context used to load drawables and the bindBarChart call that redraws the
     * chart.
     */
    public final ExpenseAnalysisWidget owner;

    public PeriodButtonThreeListener(ExpenseAnalysisWidget owner, Button leftButton, Button middleLeftButton, Button middleRightButton, Button rightButton, HorizontalBarChart chart, TextView titleView) {
        this.owner = owner;
        this.leftButton = leftButton;
        this.middleLeftButton = middleLeftButton;
        this.middleRightButton = middleRightButton;
        this.rightButton = rightButton;
        this.chart = chart;
        this.titleView = titleView;
    }

    @Override
    public void onClick(View v) {
        //General Form Donemi degisimi icin buton gorunum degisimleri
        leftButton.setBackground(ContextCompat.getDrawable(owner.context, R.drawable.tasarim_buton_form_sol_transparan_selector));
        middleLeftButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        middleRightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        rightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_turuncu));

        //Buton durum degisimleri
        leftButton.setEnabled(true);
        middleLeftButton.setEnabled(true);
        middleRightButton.setEnabled(true);
        // Only the right button stays disabled until another listener re-enables it.
        rightButton.setEnabled(false);

        //Gerekli Bar Chart olusturulmasi
        owner.bindBarChart(chart, titleView, "yil");
    }
}
