// Stand-in for MPAndroidChart's AxisBase (library not served): holds the axis settings the widgets give it.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisBase {
    private ValueFormatter valueFormatter;
    private float textSize = 10f, granularity = 1f, axisMinimum, axisMaximum;
    private int labelCount;
    private boolean enabled = true, granularityEnabled, centerAxisLabels, drawAxisLine = true, drawGridLines = true;

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    public ValueFormatter getValueFormatter() { return valueFormatter; }

    /**
     * The size is stored as given; the library clamps it to 6–24 and converts it from dp to
     * pixels.
     */
    public void setTextSize(float size) { textSize = size; }

    /**
     * Any count is kept; the library clamps it to 2–25.
     */
    public void setLabelCount(int count) { labelCount = count; }

    public int getLabelCount() { return labelCount; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public float getAxisMaximum() { return axisMaximum; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
