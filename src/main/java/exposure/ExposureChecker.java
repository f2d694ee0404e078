/*
 * One stateless visibility test for list rows.
 */
package exposure;

import android.graphics.Rect;
import android.view.View;

/**
 * Exposure check for list rows: a row counts as exposed once part of it is shown on the screen.
 */
public final class ExposureChecker {
    private ExposureChecker() {
    }

    /** False for a null or hidden view, or one with no part inside the visible screen area. */
    public static boolean isVisibleOnScreen(View view) {
        // isShown fails if the view or any ancestor is not visible or the view is detached;
        // getGlobalVisibleRect fails when the view is wholly clipped. The rectangle itself is
        // discarded.
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
