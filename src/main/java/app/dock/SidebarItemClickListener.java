package app.dock;

import android.view.View;
import android.widget.AdapterView;

import com.miui.dock.sidebar.SidebarWrapper;

/**
 * Binds a controller and sidebar so adapter item clicks reach
 * DockWindowManager.onShortcutItemClick with every click argument.
 */
public final class SidebarItemClickListener implements AdapterView.OnItemClickListener {
    public final DockWindowManager controller;
    public final SidebarWrapper sidebarItem;

    public SidebarItemClickListener(DockWindowManager controller, SidebarWrapper sidebarItem) {
        this.controller = controller;
        this.sidebarItem = sidebarItem;
    }

    @Override
    public final void onItemClick(AdapterView adapter, View view, int position, long id) {
        controller.onShortcutItemClick(sidebarItem, adapter, view, position, id);
    }
}
