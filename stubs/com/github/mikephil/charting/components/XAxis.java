// Stand-in for MPAndroidChart's XAxis (library not served): position and label rotation on top of AxisBase.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    /**
     * The library's other positions, such as BOTH_SIDED, are missing.
     */
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) { this.position = position; }

    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
}
