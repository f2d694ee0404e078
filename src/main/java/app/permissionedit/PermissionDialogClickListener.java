/*
 * Dialog button listener bound to one activity and one position. On click it calls the activity's
 * applyActionFromDialog with that position, the dialog and the pressed button. The position is
 * final, so each position needs its own instance.
 */
package app.permissionedit;

import android.content.DialogInterface;

import com.miui.devicepermission.editpermission.DevicePermissionEditorActivity;

public final class PermissionDialogClickListener implements DialogInterface.OnClickListener {
    public final DevicePermissionEditorActivity activity;
    public final int position;

    public PermissionDialogClickListener(DevicePermissionEditorActivity devicePermissionEditorActivity, int position) {
        this.activity = devicePermissionEditorActivity;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.activity.applyActionFromDialog(this.position, dialogInterface, which);
    }
}
