package app.dock;

import android.view.View;

import com.miui.dock.sidebar.SidebarWrapper;
import com.miui.gamebooster.model.ActiveNewModel;

/**
 * A click on the bubble body forwards the captured model, item and name to GameToastManager,
 * together with the clicked view.
 */
public final class ActionClickListener implements View.OnClickListener {
    public final GameToastManager controller;
    public final ActiveNewModel model;
    public final SidebarWrapper sidebarItem;
    public final String name;

    public ActionClickListener(GameToastManager activeController, ActiveNewModel activeNewModel, SidebarWrapper sidebarItem, String str) {
        this.controller = activeController;
        this.model = activeNewModel;
        this.sidebarItem = sidebarItem;
        this.name = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameToastManager.dispatchBubbleClick(this.controller, this.model, this.sidebarItem, this.name, view);
    }
}
