/*
 * Stateless dialog button listener that forwards the dialog and the pressed button to
 * DevicePermissionEditorActivity's static onCancelClicked. It holds no activity reference.
 */
package app.permissionedit;

import android.content.DialogInterface;

import com.miui.devicepermission.editpermission.DevicePermissionEditorActivity;

public final class PermissionConfirmDialogListener implements DialogInterface.OnClickListener {
    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        DevicePermissionEditorActivity.onCancelClicked(dialogInterface, which);
    }
}
