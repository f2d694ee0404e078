/*
 * Dialog button handler that forwards the dialog and the pressed button's index, unchanged, to the
 * modify fragment's handleDialogConfirm. It is meant to be wired to the button whose press should
 * reach that method.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class ModifyDialogConfirmListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;

    public ModifyDialogConfirmListener(PermissionAppsModifyFragment permissionAppsModifyFragment) {
        this.fragment = permissionAppsModifyFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.fragment.handleDialogConfirm(dialogInterface, i);
    }
}
