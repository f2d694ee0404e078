/*
 * Static helper that sets fallback line spacing on the given TextView to the given flag.
 */
package com.miui.securityscan.ui.main;

import android.widget.TextView;

public abstract class TextAccessibilityHelper {
    public static void applyFallbackLineSpacing(TextView textView, boolean z) {
        textView.setFallbackLineSpacing(z);
    }
}
