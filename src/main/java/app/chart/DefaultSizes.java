/*
 * Holds one constant integer id for the default stroke size.
 */
package app.chart;

public final class DefaultSizes {
    public static final int default_stroke_size=2131165296;
}
