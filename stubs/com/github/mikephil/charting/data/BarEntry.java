// Stand-in for MPAndroidChart's BarEntry (library not served): one bar's x and y.
package com.github.mikephil.charting.data;

public class BarEntry {
    private float x;
    private final float y;

    public BarEntry(float x, float y) { this.x = x; this.y = y; }

    public float getX() { return x; }

    public void setX(float x) { this.x = x; }

    public float getY() { return y; }
}
