/*
 * Settings for one arc: maxValue and strokeColor are fixed, while paint, startAngle and sweepAngle
 * can be changed.
 */
package app.chart;

import android.graphics.Paint;

public class ArcSettings {

    public final float maxValue;
    public final int strokeColor;
    public Paint paint;
    public float startAngle;
    public float sweepAngle;


    public ArcSettings( final float maxValue, final int strokeColor ) {
        this.maxValue = maxValue;
        this.strokeColor = strokeColor;
    }
}
