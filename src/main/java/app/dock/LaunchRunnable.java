/*
 * Runnable that holds a GameToastManager, model, name and sidebar item and, when run, passes them
 * to dispatchDisplayBubble; the constructor takes the name before the sidebar item, the same order
 * the dispatch call uses.
 */
package app.dock;

import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.gamebooster.model.ActiveNewModel;

public final class LaunchRunnable implements Runnable {
    public final GameToastManager controller;
    public final ActiveNewModel model;
    public final String name;
    public final SidebarWrapper sidebarItem;

    public LaunchRunnable(GameToastManager activeController, ActiveNewModel activeNewModel, String str, SidebarWrapper sidebarItem) {
        this.controller = activeController;
        this.model = activeNewModel;
        this.name = str;
        this.sidebarItem = sidebarItem;
    }

    @Override // java.lang.Runnable
    public final void run() {
        GameToastManager.dispatchDisplayBubble(this.controller, this.model, this.name, this.sidebarItem);
    }
}
