/*
 * Handles a click on the middle-right of four buttons: it marks that button with the
 * tasarim_buton_form_orta_turuncu drawable and disables it, gives the other three selector
 * drawables and enables them, then has the owning ExpenseAnalysisWidget redraw the chart and title
 * under the key "ay". It differs from its two siblings only in which button is highlighted and
 * which key is passed.
 */
package analysis.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PeriodButtonTwoListener implements View.OnClickListener
{
    public final Button leftButton, middleLeftButton, middleRightButton, rightButton;
    public final HorizontalBarChart chart;
    public final TextView titleView;
    /**
     * The chart and title view are passed through to bindBarChart unchanged.
     */
    public final ExpenseAnalysisWidget owner;

    public PeriodButtonTwoListener(ExpenseAnalysisWidget owner, Button leftButton, Button middleLeftButton, Button middleRightButton, Button rightButton, HorizontalBarChart chart, TextView titleView) {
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
        middleRightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_turuncu));
        rightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));

        //Buton durum degisimleri
        leftButton.setEnabled(true);
        middleLeftButton.setEnabled(true);
        // Re-enabling the other three buttons lets any of them switch the period next.
        middleRightButton.setEnabled(false);
        rightButton.setEnabled(true);

        //Gerekli Bar Chart olusturulmasi
        owner.bindBarChart(chart, titleView, "ay");
    }
}
