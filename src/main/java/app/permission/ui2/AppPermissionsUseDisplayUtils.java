/*
 * Static helper that returns the Display of the given activity by calling its getDisplay method.
 */
package app.permission.ui2;

import android.view.Display;

import com.miui.permcenter.permissions.AppPermissionsUseActivity;

public abstract class AppPermissionsUseDisplayUtils {

    public static Display getActivityDisplay(AppPermissionsUseActivity appPermissionsUseActivity) {
        return appPermissionsUseActivity.getDisplay();
    }
}
