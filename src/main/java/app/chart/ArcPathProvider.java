/*
 * Builds an arc Path from a progress fraction and an origin angle.
 */
package app.chart;

import android.graphics.Path;

public interface ArcPathProvider {
     Path buildPath(final float percentage, final float origin);
}
