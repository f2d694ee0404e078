// Stand-in for the maker's backdrop-blur SDK (com.miui.blur.sdk.backdrop.BlurManager), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

public class BlurManager {
    /** No blur engine ships with this build, so backdrop blur is never available. */
    public static boolean isBlurSupported() {
        return false;
    }

    /** Same answer as isBlurSupported(). */
    public static final boolean isSupported = false;

    /** Nothing is drawn: there is no blur engine. */
    public static void drawBlur(android.graphics.Canvas canvas, BlurDrawInfo info) {
    }

    /** Nothing to enable: there is no blur engine. */
    public static void enableBlur(android.content.Context context, BlurDrawInfo info) {
    }

    /** Nothing to disable: there is no blur engine. */
    public static void disableBlur(BlurDrawInfo info) {
    }
}
