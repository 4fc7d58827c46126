/*
 * Draws the part of this arc that lies before the origin angle, or returns null when the arc
 * starts after it.
 */
package app.chart;

import android.graphics.Path;
import android.graphics.RectF;

public class OverdrawArc extends ChartArc implements ArcPathProvider {

    @Override
    public Path buildPath( final float percentage, final float origin ) {

        // Stays null when startAngle > origin, so callers must handle a null path.
        Path path = null;

        if ( values.startAngle <= origin ) {
            path = new Path();
            // Example: startAngle 30, sweepAngle 60, origin 50 gives 90 > 50, so sweep is 20; with
            // origin 100 the full 60 is kept.
            float sweep = values.startAngle + values.sweepAngle > origin
                    ? origin - values.startAngle
                    : values.sweepAngle;
            path.addArc( bounds, values.startAngle, sweep );
        }

        return path;

    }

    public OverdrawArc(final RectF bounds, final ArcSettings values ) {
        super(bounds, values);
    }

}
