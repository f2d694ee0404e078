/*
 * Dialog button listener that carries a position, the editor activity, a DevicePermissionInfo and
 * an Integer tag. On click it passes all of them, plus the dialog and the pressed button, to the
 * activity's static onDeleteConfirmed. Because that method is static, the activity instance it
 * works on reaches it only as an argument from this listener.
 */
package app.permissionedit;

import android.content.DialogInterface;

import app.permission.terminal.DevicePermissionInfo;

import com.miui.devicepermission.editpermission.DevicePermissionEditorActivity;

public final class PermissionEditDialogListener implements DialogInterface.OnClickListener {
    public final int position;
    public final DevicePermissionEditorActivity activity;
    public final DevicePermissionInfo model;
    public final Integer tag;

    public PermissionEditDialogListener(int position, DevicePermissionEditorActivity devicePermissionEditorActivity, DevicePermissionInfo devicePermissionInfo, Integer tag) {
        this.position = position;
        this.activity = devicePermissionEditorActivity;
        this.model = devicePermissionInfo;
        this.tag = tag;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DevicePermissionEditorActivity.onDeleteConfirmed(this.position, this.activity, this.model, this.tag, dialogInterface, which);
    }
}
