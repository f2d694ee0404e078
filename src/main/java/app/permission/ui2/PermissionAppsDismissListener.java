/*
 * Dialog cancel listener that forwards the cancelled dialog to the fragment's onAppsDialogDismiss,
 * so cancelling the dialog runs that fragment handler.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsModifyFragment;

public final class PermissionAppsDismissListener implements DialogInterface.OnCancelListener {
    public final PermissionAppsModifyFragment fragment;

    public PermissionAppsDismissListener(PermissionAppsModifyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.fragment.onAppsDialogDismiss(dialog);
    }
}
