// Stand-in for the maker's miuix screen util (package name kept from its caller), written from its callers in this tree.
package FeatureFlags;

import android.app.Activity;

public class ScreenUtil {
    /** The full screen's width in pixels, whatever the window's size. */
    public static int getScreenWidth(Activity activity) {
        return activity.getWindowManager().getMaximumWindowMetrics().getBounds().width();
    }
}
