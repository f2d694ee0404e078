/*
 * Reports whether the activity is in multi-window mode; BaseActivity calls it only on API 24 and
 * above.
 */
package com.miui.common.base;

public abstract class MultiWindowUtils {
    public static boolean isInMultiWindow(BaseActivity activity) {
        return activity.isInMultiWindowMode();
    }
}
