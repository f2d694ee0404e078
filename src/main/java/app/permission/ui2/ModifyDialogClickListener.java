/*
 * Dialog button handler that forwards the dialog and the pressed button's index, unchanged, to the
 * modify fragment's handleDialogClick. This is a separate fragment method from the ones the
 * confirm and dismiss handlers reach.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;

    public ModifyDialogClickListener(PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.handleDialogClick(dialogInterface, i);
    }
}
