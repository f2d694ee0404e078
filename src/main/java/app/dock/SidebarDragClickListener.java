/*
 * Implements the shortcut-click interface rather than View.OnClickListener, so shortcut items can
 * route clicks to the controller's menu-aware handler. The sidebar is fixed per instance and the
 * clicked view is passed through.
 */
package app.dock;

import android.view.View;

import com.miui.dock.drag.ShortcutItem;
import com.miui.dock.sidebar.SidebarWrapper;

/**
 * Shortcut-click listener that forwards to DockWindowManager.onDockViewClickedWithMenu with the bound
 * controller and sidebar.
 */
public final class SidebarDragClickListener implements ShortcutItem.OnShortcutClickListener {
    public final DockWindowManager controller;
    public final SidebarWrapper sidebarItem;

    public SidebarDragClickListener(DockWindowManager controller, SidebarWrapper sidebarItem) {
        this.controller = controller;
        this.sidebarItem = sidebarItem;
    }

    @Override
    public final void onClick(View view) {
        controller.onDockViewClickedWithMenu(sidebarItem, view);
    }
}
