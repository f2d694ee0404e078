/*
 * PermissionActionCallback that forwards each result's name and action data, unchanged, to the
 * dialog activity's onActionResult.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.SystemAppPermissionDialogActivity;

public final class SystemAppDialogCallback implements PermissionActionCallback {
    public final SystemAppPermissionDialogActivity activity;

    public SystemAppDialogCallback(SystemAppPermissionDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(String name, String actionData) {
        this.activity.onActionResult(name, actionData);
    }
}
