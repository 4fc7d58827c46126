/*
 * Handles a click on the middle-left of four buttons: it marks that button with the
 * tasarim_buton_form_orta_turuncu drawable and disables it, gives the other three drawables whose
 * names end in _selector and enables them, then asks the owning ExpenseAnalysisWidget to rebuild
 * the chart under the key "gcn". The two sibling listeners repeat these steps with another
 * highlighted button and key.
 */
package analysis.widget;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.lorrirex.muhasebe.k_evvanor.R;

public class PeriodButtonOneListener implements View.OnClickListener
{
    /**
     * Every click restyles all four buttons, so each listener must receive the same buttons in the
     * same left-to-right order.
     */
    public final Button leftButton, middleLeftButton, middleRightButton, rightButton;
    public final HorizontalBarChart chart;
    public final TextView titleView;
    public final ExpenseAnalysisWidget owner;

    public PeriodButtonOneListener(ExpenseAnalysisWidget owner, Button leftButton, Button middleLeftButton, Button middleRightButton, Button rightButton, HorizontalBarChart chart, TextView titleView) {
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
        middleLeftButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_turuncu));
        middleRightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_orta_transparan_selector));
        rightButton.setBackground(owner.context.getDrawable(R.drawable.tasarim_buton_form_sag_transparan_selector));
        //Buton durum degisimleri
        leftButton.setEnabled(true);
        // A disabled button gets no clicks, so the period already shown cannot be chosen again.
        middleLeftButton.setEnabled(false);
        middleRightButton.setEnabled(true);
        rightButton.setEnabled(true);

        //Gerekli Bar Chart olusturulmasi
        owner.bindBarChart(chart, titleView, "gcn");
    }
}
