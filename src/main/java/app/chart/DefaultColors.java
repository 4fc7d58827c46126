/*
 * Constant integer ids for the default back, back-stroke and chart-value colors.
 */
package app.chart;

public final class DefaultColors {
    public static final int default_back_color=2131099826;
    public static final int default_back_stroke_color=2131099827;
    public static final int default_chart_value_color=2131099828;
}
