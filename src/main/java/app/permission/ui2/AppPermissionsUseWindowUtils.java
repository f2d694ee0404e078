/*
 * Static helper reporting whether the given activity is currently in multi-window mode.
 */
package app.permission.ui2;

import com.miui.permcenter.permissions.AppPermissionsUseActivity;

public abstract class AppPermissionsUseWindowUtils {

    public static boolean isInMultiWindow(AppPermissionsUseActivity appPermissionsUseActivity) {
        return appPermissionsUseActivity.isInMultiWindowMode();
    }
}
