/*
 * Holds two static checks for the usage page: a click handler that never consumes the click, and a
 * test of whether a permission may be changed. The test looks required permission names up in
 * RequiredPermissionsUtil's id map.
 */
package permissionutils;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.miui.permission.RequiredPermissionsUtil;

import java.util.List;

/** Permission checks of the per-app permission usage page. */
public final class PermissionUsageUtils {
    private PermissionUsageUtils() {
    }

    /**
     * A tap on a usage row of the permission goes to the page's own editors (the permission
     * editor, or autostart); no permission has a page of its own here, so it is never consumed.
     */
    public static boolean handlePermissionClick(Context context, String targetId, long permissionId) {
        return false;
    }

    /**
     * Whether the user may change the permission from the usage page: the app must hold an action
     * for it, and for system apps or apps adapted to required permissions, a required permission
     * is changeable only where the app allows it (requiredModifiable).
     */
    public static boolean isPermissionModifiable(Context context, PackageInfo packageInfo, long permissionId, int action,
            boolean isSystemApp, boolean adaptedRequired, boolean requiredModifiable, List<String> requiredPermissions) {
        // An action of 0 overrides every other argument.
        if (action == 0) {
            return false;
        }
        // The required-permission check runs only for system or adapted apps, with a non-null
        // list, while required permissions aren't modifiable; otherwise the answer is true.
        if ((isSystemApp || adaptedRequired) && requiredPermissions != null && !requiredModifiable) {
            for (String permission : requiredPermissions) {
                Long id = RequiredPermissionsUtil.RUNTIME_PERMISSIONS.get(permission);
                // Names missing from the id map give null and are skipped, and the Long unboxes,
                // so ids compare by value. Example: a required name mapping to 5, with
                // permissionId 5, returns false.
                if (id != null && id == permissionId) {
                    return false;
                }
            }
        }
        return true;
    }
}
