/*
 * Runnable that defers openTurboSidebar for one sidebar. The controller and sidebar are bound at
 * construction, so the call can be posted and run later.
 */
package app.dock;

import com.miui.dock.sidebar.SidebarWrapper;

public final class DelayedControllerTask implements Runnable {
    public final DockWindowManager controller;
    public final SidebarWrapper sidebarItem;

    public DelayedControllerTask(DockWindowManager controller, SidebarWrapper sidebarItem) {
        this.controller = controller;
        this.sidebarItem = sidebarItem;
    }

    @Override
    public final void run() {
        controller.openTurboSidebar(sidebarItem);
    }
}
