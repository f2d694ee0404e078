/*
 * Dialog cancel listener that forwards the cancelled dialog to the fragment's onAppsDialogCancel,
 * keeping the cancel handling inside the fragment.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class PermissionAppsCancelListener implements DialogInterface.OnCancelListener {
    public final PermissionAppsModifyFragment fragment;

    public PermissionAppsCancelListener(PermissionAppsModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.onAppsDialogCancel(dialog);
    }
}
