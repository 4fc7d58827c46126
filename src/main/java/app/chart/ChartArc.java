/*
 * Base class that pairs an arc's bounding rectangle with the ArcSettings whose angles subclasses
 * read.
 */
package app.chart;

import android.graphics.RectF;

public abstract class ChartArc {

    public final RectF bounds;
    public final ArcSettings values;
    
    public ChartArc(final RectF bounds, final ArcSettings values ) {
        this.bounds = bounds;
        this.values = values;
    }

}
