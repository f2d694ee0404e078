/*
 * Runnable that captures a visibility flag, turbo layout, sidebar and view at construction. When
 * it runs later, it passes exactly those values to removeAllTurboViews on the bound controller.
 * This lets the removal be posted or queued without the caller keeping these references itself.
 */
package app.dock;

import android.view.View;

import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.soltezo.windowmanager.newbox.TurboLayout;

public final class ControllerTurboTask implements Runnable {
    public final DockWindowManager controller;
    public final boolean visibility;

    public final TurboLayout turboLayout;
    public final SidebarWrapper sidebarItem;
    public final View view;

    public ControllerTurboTask(DockWindowManager dockWindowManager, boolean visibility, TurboLayout turboLayout, SidebarWrapper sidebarWrapper, View view) {
        this.controller = dockWindowManager;
        this.visibility = visibility;
        this.turboLayout = turboLayout;
        this.sidebarItem = sidebarWrapper;
        this.view = view;
    }

    @Override
    public final void run() {
        this.controller.removeAllTurboViews(this.visibility, this.turboLayout, this.sidebarItem, this.view);
    }
}
