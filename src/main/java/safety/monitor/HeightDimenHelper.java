/*
 * Sets a RemoteViews child's layout height from a dimension resource; needs API 31.
 */
package safety.monitor;

import android.widget.RemoteViews;

public abstract class HeightDimenHelper {
    public static void setLayoutHeightDimen(RemoteViews rv, int cornerDotView, int size) {
        rv.setViewLayoutHeightDimen(cornerDotView, size);
    }
}
