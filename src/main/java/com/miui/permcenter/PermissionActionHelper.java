/*
 * Reads and writes permission actions for single packages, mostly by delegating to
 * PermissionUtils, PermissionManager and PackageManager, and decides which packages count for auto
 * start. getAction reduces a group of ids to the one action shown for it. The check methods wrap
 * Android's grant check for a package in a given user. setAppPermission sends location on Android
 * Q and later through PermissionUtils.setLocationPermission, so the background-location id changes
 * with it. Several public methods are plain aliases of others.
 */
package com.miui.permcenter;

import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.miui.permission.PermissionManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permhelper.PermissionFilter;

/** Reads and changes permission actions of single apps (actions: 1 reject, 2 prompt, 3 accept, 6 foreground). */
public class PermissionActionHelper {

    /** The action a group of ids shows: the most permissive action among them, 0 when none is known. */
    public static int getAction(List<Long> permIds, Map<Long, Integer> actions) {
        // Stays 0 only when no id in the group holds one of the four actions.
        int result = 0;
        // Each candidate is tried against every id before the next candidate. Example: ids holding
        // 1 and 6 give 6, because 6 is tried before 1; ids holding 2 and 3 give 3.
        for (int candidate : new int[]{3, 6, 2, 1}) {
            for (Long id : permIds) {
                // Ids missing from the map are passed over.
                Integer action = actions.get(id);
                if (action != null && action == candidate) {
                    return candidate;
                }
            }
        }
        return result;
    }

    public static int getPermissionAction(List<Long> permIds, Map<Long, Integer> actions) {
        return getAction(permIds, actions);
    }

    public static HashMap<Long, Integer> getPermissionActions(Context context, int userId, String pkg) {
        return PermissionUtils.getAppPermissions(context, userId, pkg);
    }

    /** PackageManager's grant state of the Android permission: 0 granted, -1 denied. */
    public static int checkPermissionState(Context context, String permission, String pkg, int userId) {
        try {
            // No particular pid is given, so the answer rests on the package's uid in userId,
            // which is resolved first.
            return context.checkPermission(permission, -1, context.getPackageManager().getPackageUidAsUser(pkg, userId));
        } catch (PackageManager.NameNotFoundException e) {
            // A package not installed for that user counts as denied.
            return PackageManager.PERMISSION_DENIED;
        }
    }

    public static int getPermissionState(Context context, String permission, String pkg, int userId) {
        return checkPermissionState(context, permission, pkg, userId);
    }

    public static int checkPermission(Context context, String permission, String pkg, int userId) {
        return checkPermissionState(context, permission, pkg, userId);
    }

    /** Location allowed only in the foreground is restricted: the app lacks background location. */
    public static boolean isLocationRestricted(long permId, Context context, String pkg) {
        // Only the location id on Android Q and later can be restricted; other ids and older
        // releases always give false. Background location is checked for the package in the
        // calling user.
        return permId == PermissionManager.PERM_ID_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && context.getPackageManager().checkPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION, pkg) != PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isPermissionAllowed(long permId, Context context, String pkg) {
        return !isLocationRestricted(permId, context, pkg);
    }

    public static boolean isAutoStartAllowed(Context context, PackageInfo packageInfo, boolean includeSystem) {
        if (shouldSkipPackage(context, packageInfo, includeSystem)) {
            return false;
        }
        // The user comes from the app's uid; auto start counts as allowed only when the action is
        // 3 (accept).
        return PermissionManager.getInstance(context).getApplicationPermission(PermissionManager.PERM_ID_AUTOSTART, android.os.UserHandle.getUserId(packageInfo.applicationInfo.uid), packageInfo) == 3;
    }

    /** Leaves out packages without app info, this app itself, disabled apps, and system apps unless included. */
    public static boolean shouldSkipPackage(Context context, PackageInfo packageInfo, boolean includeSystem) {
        ApplicationInfo info = packageInfo.applicationInfo;
        // applicationInfo is checked for null first, so the later reads of its fields cannot fail.
        if (info == null || !info.enabled || context.getPackageName().equals(packageInfo.packageName)) {
            return true;
        }
        // System apps are skipped only when includeSystem is false.
        return !includeSystem && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    public static Boolean isPermissionApplicable(Context context, PackageInfo packageInfo, boolean includeSystem) {
        return !shouldSkipPackage(context, packageInfo, includeSystem);
    }

    /** Writes the action of permId for the package unless filter turns the id down. */
    public static void setAppPermission(Context context, String pkg, int userId, long permId, boolean now, int action, PermissionFilter filter, boolean oldSdk) {
        // A null filter accepts every id.
        if (filter != null && !filter.accept(permId)) {
            return;
        }
        PermissionManager manager = PermissionManager.getInstance(context);
        // On Q and later the location id ignores now and always writes the background-location id
        // as well.
        if (permId == PermissionManager.PERM_ID_LOCATION && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            PermissionUtils.setLocationPermission(manager, userId, action, new String[]{pkg});
        } else if (now) {
            manager.setApplicationPermissionNow(permId, action, userId, new String[]{pkg});
        } else {
            manager.setApplicationPermission(permId, action, userId, new String[]{pkg});
        }
    }

    public static String getDeviceOwnerPackageName(Context context) {
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        // Null when the service is unavailable or the device has no owner.
        return dpm != null ? dpm.getDeviceOwner() : null;
    }

    /** Whether one of the ids is marked as having extra data. */
    public static boolean hasExtraAction(List<Long> permIds, Map<Long, Boolean> extras) {
        if (extras != null) {
            for (Long id : permIds) {
                // Missing entries and false entries both count as no extra; null extras always
                // give false.
                if (Boolean.TRUE.equals(extras.get(id))) {
                    return true;
                }
            }
        }
        return false;
    }
}
