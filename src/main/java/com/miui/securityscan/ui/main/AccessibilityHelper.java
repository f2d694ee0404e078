package com.miui.securityscan.ui.main;

import android.widget.Button;

public abstract class AccessibilityHelper {
    /**
     * Button inherits setFallbackLineSpacing from TextView, which exists only from API 28, so
     * callers must check the version first.
     */
    public static void applyFallbackLineSpacing(Button button, boolean z) {
        button.setFallbackLineSpacing(z);
    }
}
