/*
 * Concrete type that SidebarBase casts itself to. It only adds aliases over inherited state: the
 * dock view is the sidebar cover view, and the side test is isLeft.
 */
package com.miui.dock.sidebar;

import android.content.Context;

import app.dock.DockWindowManager;

/**
 * One edge sidebar (line, cover window and turbo panel); its body is SidebarBase, whose
 * log tag is this class's name.
 */
public class SidebarWrapper extends SidebarBase {
    public SidebarWrapper(Context context, String name, DockWindowManager windowManager, boolean mirrored) {
        super(context, name, windowManager, mirrored);
    }

    /** The line's window view (the casual guide centres on it). */
    public android.view.View getDockView() {
        return getSidebarView();
    }

    public boolean isDockOnLeft() {
        // Delegates to isLeft, so the mirrored flip applies here as well.
        return isLeft();
    }
}
