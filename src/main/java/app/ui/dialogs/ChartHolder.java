/*
 * Holds a FitChart, its percentage label and a context, plus a percent value starting at 0 and a
 * color int that callers fill in before rendering.
 */
package app.ui.dialogs;

import android.content.Context;
import android.widget.TextView;

import com.txusballesteros.widgets.FitChart;

public class ChartHolder {

    // <editor-fold defaultstate="collapsed" desc="Değişkenler...">
    public Context context;
    public FitChart chart;
    public TextView percentLabel;

    public Float percent = 0f;
    public int color;
    // </editor-fold>

    public ChartHolder(Context context, FitChart chart, TextView label) {
        this.context = context;
        this.chart = chart;
        this.percentLabel = label;
    }
}
