/*
 * Returns the largest window bounds possible; getMaximumWindowMetrics needs API 30, which
 * ScreenTypeUtils checks before calling.
 */
package app.common;

import android.view.WindowManager;
import android.view.WindowMetrics;

public abstract class WindowMetricsUtils {
    public static WindowMetrics getMaximumWindowMetrics(WindowManager wm) {
        return wm.getMaximumWindowMetrics();
    }
}
