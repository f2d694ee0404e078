/*
 * Builds a view's context menu by handing the menu, view and menu info to the adapter's
 * populateContextMenu, together with a position and tag captured at construction. The tag is a
 * boxed Integer and is passed through as it is, so it may be null.
 */
package app.permissionedit;

import android.view.ContextMenu;
import android.view.View;

import com.miui.devicepermission.editpermission.DevicePermissionAdapter;

public final class PermissionContextMenuListener implements View.OnCreateContextMenuListener {
    public final DevicePermissionAdapter owner;
    public final int position;
    public final Integer tag;

    public PermissionContextMenuListener(DevicePermissionAdapter adapter, int position, Integer tag) {
        this.owner = adapter;
        this.position = position;
        this.tag = tag;
    }

    @Override // android.view.View.OnCreateContextMenuListener
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        this.owner.populateContextMenu(this.position, this.tag, contextMenu, view, contextMenuInfo);
    }
}
