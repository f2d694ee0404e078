// Stand-in for the maker's backdrop-blur SDK (com.miui.blur.sdk.backdrop.BlurManager), written from its callers in this tree.
package com.miui.blur.sdk.backdrop;

public class BlurManager {
    /** No blur engine ships with this build, so backdrop blur is never available. */
    public static boolean isBlurSupported() {
        return false;
    }
}
