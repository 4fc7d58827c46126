package app.chart;

/**
 * Groups four attribute ids in one array, and gives each named attribute's index within that array
 * as a constant.
 */
public final class FitChartAttrs {
    public static final int[] FitChart={
        2130968622, 2130968635, 
        2130969153, 2130969270};
    public static final int FitChart_animationMode=0;
    public static final int FitChart_backStrokeColor=1;
    public static final int FitChart_strokeSize=2;
    public static final int FitChart_valueStrokeColor=3;
}
