// Stand-in for the maker's miuix window style helper (package kept from its caller), written from its callers in this tree.
package windowstyle;

import android.view.Window;

/** Lays the window out edge to edge, under the system bars. */
public class WindowHelper {
    public static void applyWindowStyle(Window window) {
        window.setDecorFitsSystemWindows(false);
    }

    /** Applies the style when a page's window is set up (start, focus regained). */
    public static void setupWindow(Window window) {
        applyWindowStyle(window);
    }

    /** Applies the style again after a gesture state change reset the window. */
    public static void resetWindow(Window window) {
        applyWindowStyle(window);
    }
}
