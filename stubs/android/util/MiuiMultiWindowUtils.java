// Stand-in for the maker's android.util.MiuiMultiWindowUtils, written from its callers in this tree.
package android.util;

import android.content.Context;
import android.graphics.Rect;
import android.os.SystemProperties;

public class MiuiMultiWindowUtils {
    public static final boolean IS_FOLD_SCREEN_DEVICE = SystemProperties.getInt("persist.sys.muiltdisplay_type", 0) == 2;

    /**
     * The bounds of a small window (a third of the screen width, 16:9) put in the screen corner
     * nearest to (x, y).
     */
    public static Rect findNearestCorner(Context context, int x, int y, int corner, boolean landscape) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels / 3;
        int h = landscape ? w * 9 / 16 : w * 16 / 9;
        int left = x < dm.widthPixels / 2 ? 0 : dm.widthPixels - w;
        int top = y < dm.heightPixels / 2 ? 0 : dm.heightPixels - h;
        return new Rect(left, top, left + w, top + h);
    }

    /**
     * The screen area a free-form window may occupy: the whole display below the status bar
     * (on a pad the same; the flag only tells the caller's device type).
     */
    public static Rect getFreeFormAccessibleArea(Context context, boolean isPad) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int top = id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
        return new Rect(0, top, dm.widthPixels, dm.heightPixels);
    }
}
