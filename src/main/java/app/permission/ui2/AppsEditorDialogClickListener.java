/*
 * Dialog button handler for the permission apps editor. It forwards each press to the activity's
 * handleConfirmClick, passing first the int fixed at construction, then the dialog, then the
 * pressed button's index, in that order.
 */
package app.permission.ui2;

import android.content.DialogInterface;

import com.miui.permcenter.permissions.PermissionAppsEditorActivity;

public final class AppsEditorDialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionAppsEditorActivity activity;
    public final int which;

    public AppsEditorDialogClickListener(PermissionAppsEditorActivity permissionAppsEditorActivity, int i) {
        this.activity = permissionAppsEditorActivity;
        this.which = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.handleConfirmClick(this.which, dialogInterface, i);
    }
}
