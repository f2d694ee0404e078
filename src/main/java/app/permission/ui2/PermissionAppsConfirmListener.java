/*
 * Dialog button listener that forwards the dialog and the clicked button index, unchanged, to the
 * fragment's onConfirmClick, so the fragment decides what each button does.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class PermissionAppsConfirmListener implements DialogInterface.OnClickListener {
    public final PermissionAppsModifyFragment fragment;

    public PermissionAppsConfirmListener(PermissionAppsModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        this.fragment.onConfirmClick(dialogInterface, which);
    }
}
