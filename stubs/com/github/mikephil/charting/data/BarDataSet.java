// Stand-in for MPAndroidChart's BarDataSet (library not served): a labelled list of bars and their colours.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    /**
     * A new set starts with no colour in this stub, unlike MPAndroidChart's BarDataSet, which
     * begins with one default colour.
     */
    private List<Integer> colors = new ArrayList<>();

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries != null ? entries : new ArrayList<BarEntry>();
        this.label = label;
    }

    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }

    public void setColors(List<Integer> colors) { this.colors = colors; }

    @Override
    public String getLabel() { return label; }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public BarEntry getEntryForIndex(int index) { return entries.get(index); }
}
