/*
 * An ImageView that removes its class name from accessibility node info.
 */
package com.miui.securityscan.ui.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import androidx.annotation.Nullable;

public class NoClassNameIconView extends ImageView {
    public NoClassNameIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        if (info != null) {
            // Clearing the class name means the node reports no widget type to accessibility
            // services.
            info.setClassName(null);
        }
    }
}
