// Stand-in for MPAndroidChart's BarData (library not served): the chart's data sets and bar width.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 9f;

    public BarData(IBarDataSet... dataSets) { this.dataSets = new ArrayList<>(Arrays.asList(dataSets)); }

    public List<IBarDataSet> getDataSets() { return dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public void setBarWidth(float barWidth) { this.barWidth = barWidth; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    /** Width of one group: every set's bar plus its bar space, plus the space after the group. */
    public float getGroupWidth(float groupSpace, float barSpace) {
        return dataSets.size() * (barWidth + barSpace) + groupSpace;
    }

    /** Moves the i-th bar of every set into the i-th group, starting at fromX. */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        float groupWidth = getGroupWidth(groupSpace, barSpace);
        for (int s = 0; s < dataSets.size(); s++) {
            IBarDataSet set = dataSets.get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                set.getEntryForIndex(i).setX(fromX + i * groupWidth + groupSpace / 2f + s * (barWidth + barSpace) + (barWidth + barSpace) / 2f);
            }
        }
    }
}
