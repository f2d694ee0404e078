/*
 * Static helper reporting whether the given dialog activity is currently in multi-window mode.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.SystemAppPermissionDialogActivity;

public abstract class SystemAppWindowUtils {

    public static boolean isInMultiWindow(SystemAppPermissionDialogActivity systemAppPermissionDialogActivity) {
        return systemAppPermissionDialogActivity.isInMultiWindowMode();
    }
}
