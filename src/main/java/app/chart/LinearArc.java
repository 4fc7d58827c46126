/*
 * Builds one arc that starts at the top of the circle and reaches this arc's end angle, scaled by
 * percentage.
 */
package app.chart;

import android.graphics.Path;
import android.graphics.RectF;

public class LinearArc extends ChartArc implements ArcPathProvider {

    @Override
    public Path buildPath( final float percentage, final float origin) {
        // the arc always starts at the top of the circle (-90 degrees)
        final float sweep = (values.startAngle + values.sweepAngle - -90.0F ) * percentage;
        // Example: startAngle 0, sweepAngle 90 and percentage 0.5 give (0 + 90 + 90) * 0.5 = 90,
        // an arc from -90 to 0 degrees; origin is ignored.
        Path path = new Path();
        path.addArc( bounds, -90.0F, sweep);
        return path;
    }

    public LinearArc( final RectF bounds, final ArcSettings values ) {
        super( bounds, values );
    }

}
