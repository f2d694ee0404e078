/*
 * Click listener that stores an adapter, a position and an index, and passes them with the clicked
 * view to the adapter's onPermissionClicked. The values are fixed at construction, so each
 * listener keeps reporting the row it was built for.
 */
package app.permissionedit;

import android.view.View;

import com.miui.devicepermission.editpermission.DevicePermissionAdapter;

public final class PermissionClickListener implements View.OnClickListener {
    public final DevicePermissionAdapter owner;
    public final int position;
    public final int index;

    public PermissionClickListener(DevicePermissionAdapter adapter, int position, int index) {
        this.owner = adapter;
        this.position = position;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.onPermissionClicked(this.position, this.index, view);
    }
}
