// Stand-in for FitChart's FitChartValue (library not served): a value and its stroke colour, held as app.chart's ArcSettings.
package com.txusballesteros.widgets;

import app.chart.ArcSettings;

public class FitChartValue extends ArcSettings {
    public FitChartValue(float value, int color) {
        super(value, color);
    }
}
