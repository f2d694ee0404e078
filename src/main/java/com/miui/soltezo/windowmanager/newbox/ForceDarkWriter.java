/*
 * Turns forced dark styling on or off for the panel through its LinearLayout type;
 * BrightnessPanelView uses it to opt out.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.widget.LinearLayout;

// 设置强制深色模式
public abstract class ForceDarkWriter {
    public static void setForceDarkAllowed2(BrightnessPanelView view, boolean allowed) {
        LinearLayout layout = (LinearLayout) view;
        layout.setForceDarkAllowed(allowed);
    }
}
