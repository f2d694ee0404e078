package com.miui.soltezo.windowmanager.newbox;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The dock strip inside the turbo layout. Collapsed while the panel beside it is expanded.
 */
public class DockLayout extends FrameLayout {
    private boolean collapsed;

    public DockLayout(Context context) {
        super(context);
    }

    public DockLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        setActivated(!collapsed);
    }

    public boolean isCollapsed() {
        return this.collapsed;
    }

    /** Lays the dock out again after its items or the screen changed. */
    public void refreshLayout() {
        requestLayout();
        invalidate();
    }
}
