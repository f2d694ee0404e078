/*
 * Sets a RemoteViews child's layout width from a dimension resource; needs API 31.
 */
package safety.monitor;

import android.widget.RemoteViews;

public abstract class WidthDimenHelper {
    public static void setLayoutWidthDimen(RemoteViews rv, int cornerDotView, int size) {
        rv.setViewLayoutWidthDimen(cornerDotView, size);
    }
}
