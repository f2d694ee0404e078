/*
 * Runnable that keeps a GameToastManager, sidebar item and name and, when run, hands them to
 * dispatchScheduleBubbleTips; it holds no other state, so repeated runs repeat the same call.
 */
package app.dock;

import com.miui.dock.sidebar.SidebarWrapper;

public final class SubmitRunnable implements Runnable {
    public final GameToastManager controller;
    public final SidebarWrapper sidebarItem;
    public final String name;

    public SubmitRunnable(GameToastManager activeController, SidebarWrapper sidebarItem, String name) {
        this.controller = activeController;
        this.sidebarItem = sidebarItem;
        this.name = name;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameToastManager.dispatchScheduleBubbleTips(this.controller, this.sidebarItem, this.name);
    }
}
