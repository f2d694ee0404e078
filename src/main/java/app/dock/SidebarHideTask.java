/*
 * Runnable that passes its sidebar to the static resetTurboLayout; unlike the other tasks here, it
 * needs no controller instance.
 */
package app.dock;

import com.miui.dock.sidebar.SidebarWrapper;

public final class SidebarHideTask implements Runnable {
    public final SidebarWrapper sidebarItem;

    public SidebarHideTask(SidebarWrapper sidebarItem) {
        this.sidebarItem = sidebarItem;
    }

    @Override
    public final void run() {
        DockWindowManager.resetTurboLayout(sidebarItem);
    }
}
