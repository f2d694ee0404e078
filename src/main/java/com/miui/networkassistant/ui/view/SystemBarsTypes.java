/*
 * Wraps WindowInsets.Type.systemBars, which exists only on API 30 and later.
 */
package com.miui.networkassistant.ui.view;

import android.view.WindowInsets;

public abstract class SystemBarsTypes {
    public static int getSystemBarsType() {
        return WindowInsets.Type.systemBars();
    }
}
