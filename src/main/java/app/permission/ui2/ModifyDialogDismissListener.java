/*
 * Dialog button handler that forwards the dialog and the pressed button's index to the modify
 * fragment's handleDialogDismiss. Being an OnClickListener, it runs when a button wired to it is
 * pressed.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyDialogDismissListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;

    public ModifyDialogDismissListener(PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.handleDialogDismiss(dialogInterface, i);
    }
}
