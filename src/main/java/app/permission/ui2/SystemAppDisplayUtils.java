/*
 * Static helper that returns the Display of the given dialog activity by calling its getDisplay
 * method.
 */
package app.permission.ui2;

import android.view.Display;

import com.miui.permcenter.permissions.SystemAppPermissionDialogActivity;

public abstract class SystemAppDisplayUtils {

    public static Display getActivityDisplay(SystemAppPermissionDialogActivity systemAppPermissionDialogActivity) {
        return systemAppPermissionDialogActivity.getDisplay();
    }
}
