/*
 * Cancel handler for a dialog belonging to the permission apps modify fragment. On cancel it
 * passes the dialog to the fragment's handleDialogCancel and adds no behaviour of its own.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyDialogCancelListener implements DialogInterface.OnCancelListener {
    public final PermissionAppsModifyFragment fragment;

    public ModifyDialogCancelListener(PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.fragment.handleDialogCancel(dialogInterface);
    }
}
