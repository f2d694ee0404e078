/*
 * Lets one listener instance per sidebar be set on views; the sidebar is fixed at construction and
 * the clicked view is passed through unchanged.
 */
package app.dock;

import android.view.View;

import com.miui.dock.sidebar.SidebarWrapper;

/**
 * Forwards view clicks with the bound controller and sidebar to
 * DockWindowManager.onDockViewClicked.
 */
public final class SidebarClickListener implements View.OnClickListener {
    public final DockWindowManager controller;
    public final SidebarWrapper sidebarItem;

    public SidebarClickListener(DockWindowManager controller, SidebarWrapper sidebarItem) {
        this.controller = controller;
        this.sidebarItem = sidebarItem;
    }

    @Override
    public final void onClick(View view) {
        controller.onDockViewClicked(sidebarItem, view);
    }
}
