/*
 * Reports whether the platform allows force-dark rendering on the given view.
 */
package com.miui.dock.sidebar;

import android.view.View;

public abstract class BlurChecker {
    public static boolean isForceDark(View view) {
        return view.isForceDarkAllowed();
    }
}
