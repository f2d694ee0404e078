/*
 * Loads and changes permission actions through PermissionManager, keyed by permission id. load is
 * the core: it walks PackageInfo objects fetched with their requested permissions, drops unwanted
 * packages and keeps one AppPermissionInfo for each package that requests at least one wanted id.
 * getPermissionActionMap does the same for a single package. The public loaders differ only in
 * user, id set, whether system apps count, and the filter. Action values used here are 1 reject, 3
 * accept and 6 foreground-only location; location writes always pair the location id with the
 * background-location id.
 */
package com.miui.permcenter;

import android.app.ecm.EnhancedConfirmationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.UserHandle;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.permcenter.permissions.PermissionsEditorActivity;
import com.miui.permission.PermissionManager;
import com.miui.permission.PermissionInfo;
import com.miui.securitycenter.Application;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import functions.OneArgFunction;

/** Loads which apps ask for which permission ids and with which action, and changes them. */
public class PermissionUtils {
    private static final String TAG = "PermissionUtils";

    /**
     * Packages are fetched with GET_PERMISSIONS; the calling user uses the plain call, and any
     * other user needs the AsUser variant.
     */
    private static List<PackageInfo> installedPackages(Context context, int userId) {
        PackageManager pm = context.getPackageManager();
        if (userId == UserHandle.myUserId()) {
            return pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        }
        return pm.getInstalledPackagesAsUser(PackageManager.GET_PERMISSIONS, userId);
    }

    private static boolean isSystem(ApplicationInfo info) {
        return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * One info per package of packages that asks for one of permIds, with the actions of those
     * ids. filter, when given, must answer Boolean.TRUE for a package to be kept.
     */
    private static ArrayList<AppPermissionInfo> load(Context context, List<PackageInfo> packages, List<Long> permIds, boolean includeSystem, OneArgFunction filter, int userId) {
        PermissionManager manager = PermissionManager.getInstance(context);
        ArrayList<AppPermissionInfo> result = new ArrayList<>();
        for (PackageInfo pkg : packages) {
            // A package without app info is skipped before isSystem reads its flags.
            if (pkg.applicationInfo == null || (!includeSystem && isSystem(pkg.applicationInfo))) {
                continue;
            }
            // The filter must return exactly Boolean.TRUE; null or any other value drops the
            // package.
            if (filter != null && !Boolean.TRUE.equals(filter.invoke(pkg))) {
                continue;
            }
            HashMap<Long, Integer> actions = new HashMap<>();
            for (Long id : permIds) {
                // Only ids the package requests go into the map. For example, with ids [a, b]
                // where only b is requested, the map is {b: its action}.
                if (manager.isRequested(id, pkg)) {
                    actions.put(id, manager.getApplicationPermission(id, userId, pkg));
                }
            }
            // Packages that request none of the ids are left out, so every info returned has at
            // least one action.
            if (actions.isEmpty()) {
                continue;
            }
            result.add(toInfo(context, pkg, actions));
        }
        return result;
    }

    private static AppPermissionInfo toInfo(Context context, PackageInfo pkg, HashMap<Long, Integer> actions) {
        AppPermissionInfo info = new AppPermissionInfo();
        info.setPackageName(pkg.packageName);
        info.setLabel(ActivityLauncher.getAppLabel(context, pkg.applicationInfo));
        info.setUid(pkg.applicationInfo.uid);
        info.setSystem(isSystem(pkg.applicationInfo));
        info.setTargetSdkVersion(pkg.applicationInfo.targetSdkVersion);
        info.setPermissionToAction(actions);
        return info;
    }

    private static List<Long> allIds() {
        ArrayList<Long> ids = new ArrayList<>();
        // Ids are read through the application instance's manager, whatever context the caller
        // holds.
        for (PermissionInfo info : PermissionManager.getInstance(Application.getInstance()).getAllPermissions(0)) {
            ids.add(info.getId());
        }
        return ids;
    }

    public static ArrayList<AppPermissionInfo> getAppPermissions(Context context, long permId) {
        // Every package of the calling user, system apps included.
        return load(context, installedPackages(context, UserHandle.myUserId()), Collections.singletonList(permId), true, null, UserHandle.myUserId());
    }

    /** Like getAppPermissions, but only apps the user installed. */
    public static ArrayList<AppPermissionInfo> getInstalledAppPermissions(Context context, long permId) {
        return load(context, installedPackages(context, UserHandle.myUserId()), Collections.singletonList(permId), false, null, UserHandle.myUserId());
    }

    public static ArrayList<AppPermissionInfo> getAppsWithPermission(Context context, long permId) {
        return getInstalledAppPermissions(context, permId);
    }

    public static ArrayList<AppPermissionInfo> loadAllAppAndPermission(Context context, long permId) {
        return getAppPermissions(context, permId);
    }

    public static ArrayList<AppPermissionInfo> loadAllAppAndPermissions(Context context, boolean includeSystem, List<Long> permIds, Object unused, OneArgFunction filter) {
        // includeSystem and filter are passed through; the packages always belong to the calling
        // user.
        return load(context, installedPackages(context, UserHandle.myUserId()), permIds, includeSystem, filter, UserHandle.myUserId());
    }

    public static ArrayList<AppPermissionInfo> loadWorkProfileAllAppAndPermissions(Context context, List<PackageInfo> packages, List<Long> permIds, Object unused, OneArgFunction filter, int userId) {
        // The caller supplies the other user's packages; system apps are always kept.
        return load(context, packages, permIds, true, filter, userId);
    }

    /** Every user-installed app with the actions of all the permission ids it asks for. */
    public static ArrayList<AppPermissionInfo> loadAppPermissions(Context context) {
        return load(context, installedPackages(context, UserHandle.myUserId()), allIds(), false, null, UserHandle.myUserId());
    }

    /** Permission id to action for one package of userId; empty when it is not installed. */
    public static HashMap getAppPermissions(Context context, int userId, String pkg) {
        // Uses every known id; the map is empty, never null, when the package is missing.
        return getPermissionActionMap(context, userId, pkg, allIds());
    }

    public static HashMap<Long, Integer> getPermissionActionMap(Context context, int userId, String pkg, List<Long> permIds) {
        HashMap<Long, Integer> actions = new HashMap<>();
        PackageInfo info = packageInfo(context, pkg, userId);
        // A package missing for that user gives an empty map.
        if (info == null) {
            return actions;
        }
        PermissionManager manager = PermissionManager.getInstance(context);
        for (Long id : permIds) {
            if (manager.isRequested(id, info)) {
                actions.put(id, manager.getApplicationPermission(id, userId, info));
            }
        }
        return actions;
    }

    public static AppPermissionInfo getAppPermissionInfo(Context context, int userId, long permId, String pkg) {
        PackageInfo info = packageInfo(context, pkg, userId);
        if (info == null) {
            return null;
        }
        // The info carries only that id's action, or an empty map when the package does not
        // request the id.
        return toInfo(context, info, getPermissionActionMap(context, userId, pkg, Collections.singletonList(permId)));
    }

    /** Actions of the ids the framework has no permission for (auto start, root, ...). */
    public static HashMap<Long, Integer> getMiuiPermissionStates(Context context, int userId, String pkg) {
        ArrayList<Long> ids = new ArrayList<>();
        for (PermissionInfo info : PermissionManager.getInstance(context).getAllPermissions(0)) {
            // Keeps only the ids whose permission flags have bit 0x10 set.
            if ((info.getFlags() & 0x10) != 0) {
                ids.add(info.getId());
            }
        }
        HashMap<Long, Integer> states = getPermissionActionMap(context, userId, pkg, ids);
        // Returns null instead of an empty map, unlike getPermissionActionMap.
        return states.isEmpty() ? null : states;
    }

    public static int getPermissionState(Context context, String pkg, long permId) {
        Integer action = getPermissionActionMap(context, UserHandle.myUserId(), pkg, Collections.singletonList(permId)).get(permId);
        // 0 when the package is missing or does not request the id.
        return action != null ? action : 0;
    }

    private static PackageInfo packageInfo(Context context, String pkg, int userId) {
        try {
            PackageManager pm = context.getPackageManager();
            // NameNotFoundException becomes null, which callers test for.
            return userId == UserHandle.myUserId() ? pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS) : pm.getPackageInfoAsUser(pkg, PackageManager.GET_PERMISSIONS, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean checkPackage(Context context, String pkg) {
        return packageInfo(context, pkg, UserHandle.myUserId()) != null;
    }

    public static void allowPermission(Context context, long permId, String[] packages) {
        // Sets action 3 (accept) for all the packages, with no user id passed.
        PermissionManager.getInstance(context).setApplicationPermission(permId, 3, packages);
    }

    public static void denyPermission(Context context, long permId, String[] packages) {
        // Sets action 1 (reject) for all the packages, with no user id passed.
        PermissionManager.getInstance(context).setApplicationPermission(permId, 1, packages);
    }

    /** Whether every id in permIds is accepted for the package. */
    public static boolean isPermissionGranted(Context context, String pkg, int userId, List<Long> permIds) {
        HashMap<Long, Integer> actions = getPermissionActionMap(context, userId, pkg, permIds);
        // An empty id list gives true; an id the package does not request has no action and gives
        // false. Example: {a: 3, b: 6} gives false, because 6 is not 3.
        for (Long id : permIds) {
            Integer action = actions.get(id);
            if (action == null || action != 3) {
                return false;
            }
        }
        return true;
    }

    /** Whether the user has set one of permIds for the package, so it is no longer at its default. */
    public static boolean isSticky(Context context, String pkg, int userId, List<Long> permIds) {
        PermissionManager manager = PermissionManager.getInstance(context);
        for (Long id : permIds) {
            // Returns at the first id the user has set.
            if (manager.isUserSet(id, userId, pkg)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the ids are granted (accepted or foreground) for the package; strict needs all of them. */
    public static boolean checkPermissionState(Context context, String pkg, int uid, List<Long> permIds, boolean strict) {
        // The user is derived from the uid.
        HashMap<Long, Integer> actions = getPermissionActionMap(context, UserHandle.getUserId(uid), pkg, permIds);
        boolean any = false;
        for (Long id : permIds) {
            Integer action = actions.get(id);
            // Both accept (3) and foreground only (6) count as granted.
            boolean granted = action != null && (action == 3 || action == 6);
            // Strict mode returns false at the first id not granted. Example: {a: 3, b: 1} gives
            // false when strict and true otherwise; an empty list gives false either way.
            if (strict && !granted) {
                return false;
            }
            any |= granted;
        }
        return any;
    }

    /** Whether enhanced confirmation restricts the Android permission behind the first id for the package. */
    public static boolean getEcmManagement(Context context, String pkg, int userId, List<Long> permIds) {
        // Only the first id is checked; an id with no runtime-permission mapping gives false.
        String permission = permIds.isEmpty() ? null : androidPermission(permIds.get(0));
        if (permission == null) {
            return false;
        }
        try {
            EnhancedConfirmationManager ecm = context.getSystemService(EnhancedConfirmationManager.class);
            return ecm != null && ecm.isRestricted(pkg, permission);
        } catch (Exception e) {
            Log.w(TAG, "getEcmManagement " + pkg, e);
            return false;
        }
    }

    private static String androidPermission(long permId) {
        // Reverse lookup by value: the first matching entry wins, and null is returned when the id
        // is not in the table.
        for (java.util.Map.Entry<String, Long> e : com.miui.permission.RequiredPermissionsUtil.RUNTIME_PERMISSIONS.entrySet()) {
            if (e.getValue() == permId) {
                return e.getKey();
            }
        }
        return null;
    }

    /** The system dialog that explains a restricted setting of the package. */
    public static Intent getEcmManagementIntent(Context context, String pkg, int uid) {
        Intent intent = new Intent(EnhancedConfirmationManager.ACTION_SHOW_ECM_RESTRICTED_SETTING_DIALOG);
        intent.putExtra(Intent.EXTRA_PACKAGE_NAME, pkg);
        intent.putExtra(Intent.EXTRA_UID, uid);
        return intent;
    }

    /** Opens the permission editor of one app. */
    public static Intent getAppPermissionIntent(Context context, String pkg, int userId) {
        Intent intent = new Intent(context, PermissionsEditorActivity.class);
        intent.putExtra("extra_pkgname", pkg);
        // A negative userId leaves the extra out.
        if (userId >= 0) {
            intent.putExtra("extra_user_id", userId);
        }
        return intent;
    }

    public static String getPermissionName(Context context, int groupId, long permId) {
        try {
            // An unknown id throws IllegalArgumentException, which becomes null.
            return PermissionManager.getInstance(context).getPermissionForId(permId).getName();
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getPermissionTitle(Context context, int groupId, long permId) {
        return getPermissionName(context, groupId, permId);
    }

    public static boolean isLegacyRuntimePermission(long permId) {
        try {
            // True when the permission's flags have bit 0x40 set; unknown ids give false.
            return (PermissionManager.getInstance(Application.getInstance()).getPermissionForId(permId).getFlags() & 0x40) != 0;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Location for the packages: accept also allows background location, anything else denies it. */
    public static void setLocationPermission(PermissionManager manager, int userId, int action, String[] packages) {
        manager.setApplicationPermission(PermissionManager.PERM_ID_LOCATION, action, userId, packages);
        // Example: action 6 sets location to 6 and background to 1, while action 3 sets both to 3.
        manager.setApplicationPermission(PermissionManager.PERM_ID_BACKGROUND_LOCATION, action == 3 ? 3 : 1, userId, packages);
    }

    /** Whether one of the ids gives the package virtual (not real) data. */
    public static boolean hasVirtualPermissionTip(Context context, String pkg, int userId, List<Long> permIds) {
        PackageInfo info = packageInfo(context, pkg, userId);
        if (info == null) {
            return false;
        }
        PermissionManager manager = PermissionManager.getInstance(context);
        for (Long id : permIds) {
            // Ids with no entry in virtualMap are checked as themselves.
            Long real = PermissionManager.virtualMap.containsKey(id) ? PermissionManager.virtualMap.get(id) : id;
            // The tip applies as soon as one mapped id is rejected (1).
            if (manager.getApplicationPermission(real, userId, info) == 1) {
                return true;
            }
        }
        return false;
    }

    /** The user agreed to give real data: the real-data ids of permIds are accepted. */
    public static void onVirtualPermissionConfirmed(Context context, int userId, String pkg, List<Long> permIds) {
        PermissionManager manager = PermissionManager.getInstance(context);
        for (Long id : permIds) {
            // Ids with no entry in virtualMap are skipped.
            Long real = PermissionManager.virtualMap.get(id);
            if (real != null) {
                manager.setApplicationPermission(real, 3, userId, new String[]{pkg});
            }
        }
    }

    /** Whether the permission-center settings entry is offered: an installer handles unknown-source settings. */
    public static boolean isSettingsEnabled() {
        return ActivityLauncher.isIntentResolvable(Application.getInstance(), new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES"));
    }

    /** The actions are read live from the framework and the store, so there is no copy to bring up to date. */
    public static void syncSettings(Context context) {
    }

    /** The location action as shown: accepted location without accepted background is foreground only (6). */
    public static int mergeAction(int locationAction, int backgroundAction) {
        // Examples: (3, 1) gives 6, (3, 3) gives 3, and (1, 3) gives 1.
        return locationAction == 3 && backgroundAction != 3 ? 6 : locationAction;
    }
}
