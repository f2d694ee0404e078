/*
 * Static wrapper that sets which window inset types the layout params fit, passing the types value
 * through unchanged.
 */
package com.miui.bubbles;

import android.view.WindowManager;

public abstract class WindowFitInsetsHelper {

    public static void setFitInsetsTypes(WindowManager.LayoutParams layoutParams,
                                         final int types) {
        layoutParams.setFitInsetsTypes(types);
    }
}
