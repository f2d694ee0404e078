/*
 * Holds a sidebar wrapper so that a posted task can later pass it to SidebarBase.lowlightFrom.
 */
package com.miui.dock.sidebar;

public final class DockSidebarRunnable implements Runnable {

    public final SidebarWrapper sidebarWrapper;

    public DockSidebarRunnable(SidebarWrapper sidebarWrapper) {
        this.sidebarWrapper = sidebarWrapper;
    }

    @Override
    public final void run() {
        SidebarBase.lowlightFrom(this.sidebarWrapper);
    }
}
