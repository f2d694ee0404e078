/*
 * Finds the permissions of a group by merging the package manager's answer with the static
 * group-to-permission map in PermissionGroupHelper.PermissionGroupMaps; the class has only static
 * methods.
 */
package app.compat.hidden;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import app.dns.PermissionGroupHelper;

import java.util.ArrayList;
import java.util.List;

/** The platform's permission groups, as PermissionGroupHelper.PermissionGroupMaps lists them. */
public abstract class PermissionQueryUtils {
    /** Whether the name is one of the platform's runtime permission groups. */
    public static boolean isTracked(String name) {
        return PermissionGroupHelper.PermissionGroupMaps.groupToPermissions.containsKey(name);
    }

    /**
     * The permissions the package manager files under the group, and the platform permissions of
     * the group (since Android 10 the platform files its own under no group). Throws for a group
     * the package manager doesn't know.
     */
    public static List<PermissionInfo> getGroupPermissions(PackageManager pm, String group) throws PackageManager.NameNotFoundException {
        // The result is copied into a new list owned by this method, so the additions below never
        // touch the package manager's list.
        List<PermissionInfo> permissions = new ArrayList<>(pm.queryPermissionsByGroup(group, 0));
        List<String> platform = PermissionGroupHelper.PermissionGroupMaps.groupToPermissions.get(group);
        // A group absent from the map skips the merge and returns only the package manager's list.
        if (platform != null) {
            for (String name : platform) {
                try {
                    // A name may be added twice if the package manager already filed it under the
                    // group; PermissionUsageStats collects names into a set, so it counts once
                    // there.
                    permissions.add(pm.getPermissionInfo(name, 0));
                } catch (PackageManager.NameNotFoundException e) {
                    // not on this device
                }
            }
        }
        return permissions;
    }
}
