// Stand-in for MPAndroidChart's BarChart (library not served): holds the data and settings the widgets give it; draws nothing.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private BarData data;
    private Description description;
    private boolean pinchZoom, drawBarShadow, drawValueAboveBar, drawGridBackground, fitBars, touchEnabled = true;
    private int animationMillis;

    public BarChart(Context context) { super(context); }

    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(BarData data) { this.data = data; invalidate(); }

    public BarData getBarData() { return data; }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDescription(Description description) { this.description = description; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDrawBarShadow(boolean enabled) { drawBarShadow = enabled; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setFitBars(boolean enabled) { fitBars = enabled; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    /** Places the groups side by side from fromX: each group takes data.getGroupWidth(groupSpace, barSpace). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        if (data != null) data.groupBars(fromX, groupSpace, barSpace);
    }

    /**
     * This only stores the duration and redraws; the library's animateY animates the bars' Y
     * values over that time.
     */
    public void animateY(int durationMillis) { animationMillis = durationMillis; invalidate(); }
}
