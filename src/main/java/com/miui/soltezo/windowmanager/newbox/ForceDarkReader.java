/*
 * Returns whether forced dark styling is allowed on the panel, read through its LinearLayout type.
 */
package com.miui.soltezo.windowmanager.newbox;

import android.widget.LinearLayout;

// 读取强制深色模式
public abstract class ForceDarkReader {
    public static boolean isForceDarkAllowed2(BrightnessPanelView view) {
        LinearLayout layout = (LinearLayout) view;
        return layout.isForceDarkAllowed();
    }
}
