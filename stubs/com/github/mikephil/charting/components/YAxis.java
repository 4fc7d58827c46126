// Stand-in for MPAndroidChart's YAxis (library not served).
package com.github.mikephil.charting.components;

/**
 * Adds nothing to AxisBase, unlike the library's YAxis.
 */
public class YAxis extends AxisBase {
}
