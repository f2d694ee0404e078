/*
 * Maps an int flag to Window.setHideOverlayWindows: zero shows overlays, and any other value hides
 * them.
 */
package window;

import android.view.Window;

/** Window flags of the intercept screens: a non-zero flag hides other apps' overlay windows (API 31+). */
public final class WindowUtils {
    public static void setWindowFlag(Window window, int flag) {
        window.setHideOverlayWindows(flag != 0);
    }
}
