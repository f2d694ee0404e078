/*
 * Gathers static helpers that the app manager and its screens call. They read and write the
 * app-update state through AppSettingsPrefs, force-stop packages, load package lists from assets,
 * and query usage, storage sizes and profiles. They also switch notifications, privacy-app state
 * and install management for a package. The methods keep no state of their own: the only shared
 * data are the preference keys and the app-wide context that some methods take from Application
 * instead of their arguments. Most failures are caught and turned into an empty, zero or false
 * result, or into a log line, so callers get a value rather than an exception.
 */
package com.miui.appmanager;

import app.settings.AppSettingsPrefs;

import java.util.Date;

/**
 * App management helpers: here the state of the app-update entry, kept in the app's settings.
 */
public abstract class AppManageUtils {
    private static final String KEY_UPDATE_STATE = "app_update_state";
    private static final String KEY_UPDATE_STATE_VIEWED = "app_update_state_viewed";

    /** An app name in a form fit for search and sorting: compatibility-normalized and trimmed. */
    public static String normalizeName(String name) {
        // NFKC folds compatibility forms, such as full-width letters, into their plain forms
        // before the trim, so two names that differ only in such forms compare equal.
        return java.text.Normalizer.normalize(name, java.text.Normalizer.Form.NFKC).trim();
    }

    /**
     * The moment the given milliseconds before now.
     */
    public static Date getDateBefore(long millis) {
        // Subtracts from the wall clock, so getDateBefore(3600000) is one hour ago; a negative
        // argument gives a moment in the future.
        return new Date(System.currentTimeMillis() - millis);
    }

    /**
     * Returns def when no state was ever saved, so the caller decides what an unknown state means.
     */
    public static long queryUpdateState(long def) {
        return AppSettingsPrefs.getLong(KEY_UPDATE_STATE, def);
    }

    public static void saveUpdateState(long state) {
        AppSettingsPrefs.putLong(KEY_UPDATE_STATE, state);
    }

    /**
     * The viewed flag is a separate entry from the state, and nothing here resets it when
     * saveUpdateState writes a new value.
     */
    public static void setUpdateStateViewed(boolean viewed) {
        AppSettingsPrefs.putBoolean(KEY_UPDATE_STATE_VIEWED, viewed);
    }

    /**
     * Hidden (privacy) apps can be managed when their page resolves and minors mode is off for
     * the user.
     */
    public static boolean isJalsaRoAvailable(android.content.Context context, int userId) {
        // setClassName with the context names a component in this app's own package, so the intent
        // resolves only when that activity is declared and enabled here.
        android.content.Intent intent = new android.content.Intent().setClassName(context, "com.miui.jalsaro.ui.JalsaRoManageActivity");
        // The minors-mode setting is read with default 0, so a setting that was never written
        // counts as off. The activity lookup runs only when minors mode is off, and both
        // conditions must hold.
        return com.miui.common.utils.DeviceTypeUtils.getSecureIntForUser(context.getContentResolver(), "minors_mode_enabled", 0, userId) == 0
                && context.getPackageManager().resolveActivity(intent, 0) != null;
    }

    /** Stops every process of the package for the given user. */
    public static void forceStopPackage(android.app.ActivityManager am, String packageName, int userId) {
        am.forceStopPackageAsUser(packageName, userId);
    }

    /** Stops every process of the package for the given user, through am or, when null, the app's own. */
    public static void forceStopApp(String packageName, int userId, android.app.ActivityManager am) {
        if (am == null) {
            // A null manager falls back to the system service fetched from the application
            // context, so callers with no manager of their own can still stop a package.
            am = (android.app.ActivityManager) com.miui.securitycenter.Application.getAppContext().getSystemService(android.content.Context.ACTIVITY_SERVICE);
        }
        forceStopPackage(am, packageName, userId);
    }

    /** Package names from a JSON array in the assets file name; empty when it is missing or unreadable. */
    public static java.util.ArrayList<String> loadPackageList(android.content.Context context, String name) {
        java.util.ArrayList<String> list = new java.util.ArrayList<>();
        // try-with-resources closes the asset stream on success and on every failure.
        try (java.io.InputStream in = context.getAssets().open(name)) {
            // The whole file is read as UTF-8 and parsed as one JSON array; any failure here or in
            // the loop, such as a missing file or bad JSON, lands in the catch below.
            org.json.JSONArray array = new org.json.JSONArray(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (Exception e) {
            // The list is returned as filled so far: empty when opening or parsing failed, and
            // holding the entries read before the error when a later element failed.
            android.util.Log.w("AppManageUtils", "no package list " + name);
        }
        return list;
    }

    public static boolean isPackageInList(String packageName, java.util.List<String> list) {
        // A null list gives false instead of an exception.
        return list != null && list.contains(packageName);
    }

    /**
     * When each package was last used in the past 30 days, by package name. The stats are those of
     * the calling user, which is the user the callers pass.
     */
    public static java.util.Map<String, Long> getLastUseTimeMap(android.app.usage.UsageStatsManager usm, int userId) {
        java.util.Map<String, Long> result = new java.util.HashMap<>();
        long now = System.currentTimeMillis();
        // The window starts 2592000000 ms before now, which is 30 × 24 × 60 × 60 × 1000. The
        // aggregated map has one entry per package, and packages with no stats in the window are
        // absent from the result rather than mapped to zero.
        for (android.app.usage.UsageStats stats : usm.queryAndAggregateUsageStats(now - 2592000000L, now).values()) {
            // getLastTimeUsed is in epoch milliseconds, so it compares directly with
            // System.currentTimeMillis.
            result.put(stats.getPackageName(), stats.getLastTimeUsed());
        }
        return result;
    }

    /**
     * An app's size on its volume for the user its uid belongs to: its code, and its data with
     * the cache. Zero sizes where the stats can't be read.
     */
    public static com.miui.appmanager.fragment.AppSizeInfo getAppSizeInfo(android.content.Context context, android.content.pm.ApplicationInfo info, int uid) {
        try {
            // Both the volume (storageUuid) and the user come from the arguments; the user is the
            // one owning uid, not the calling user.
            android.app.usage.StorageStats stats = context.getSystemService(android.app.usage.StorageStatsManager.class)
                    .queryStatsForPackage(info.storageUuid, info.packageName, android.os.UserHandle.getUserHandleForUid(uid));
            return new com.miui.appmanager.fragment.AppSizeInfo(info.packageName, stats.getAppBytes(), stats.getDataBytes());
        } catch (Exception e) {
            android.util.Log.e("AppManageUtils", "getAppSizeInfo " + info.packageName, e);
            // Any failure, including a missing package or volume, is logged and gives an entry
            // with zero code and data sizes, so a list of apps can still show the row.
            return new com.miui.appmanager.fragment.AppSizeInfo(info.packageName, 0, 0);
        }
    }

    /** Releases before 26: the sizes come to the observer later. */
    public static void getPackageSizeInfo(android.content.pm.PackageManager pm, String packageName, int userId, android.content.pm.IPackageStatsObserver observer) {
        // Returns at once; the result arrives on the observer, not as a return value.
        pm.getPackageSizeInfoAsUser(packageName, userId, observer);
    }

    /** Packages installed in the other profiles (work profile) of this user. */
    public static java.util.List<android.content.pm.PackageInfo> getWorkProfilePackages(android.content.Context context) {
        java.util.List<android.content.pm.PackageInfo> result = new java.util.ArrayList<>();
        android.os.UserManager um = context.getSystemService(android.os.UserManager.class);
        int me = android.os.UserHandle.myUserId();
        // getUserProfiles includes the calling user itself, which is skipped so only the other
        // profiles' packages are added; with no other profile the list is empty.
        for (android.os.UserHandle profile : um.getUserProfiles()) {
            int userId = profile.getIdentifier();
            if (userId != me) {
                // Flags 0 gives the basic PackageInfo for each package; a package installed in
                // several profiles appears once per profile.
                result.addAll(context.getPackageManager().getInstalledPackagesAsUser(0, userId));
            }
        }
        return result;
    }

    /** Auto start cannot be switched for a persistent app: the system keeps it running anyway. */
    public static boolean isAutoStartLocked(String packageName) {
        try {
            // Looked up for the calling user through the app-wide PackageManager; an unknown
            // package counts as not locked.
            android.content.pm.ApplicationInfo info = com.miui.securitycenter.Application.getInstance().getPackageManager().getApplicationInfo(packageName, 0);
            return (info.flags & android.content.pm.ApplicationInfo.FLAG_PERSISTENT) != 0;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the system or a device policy fixed an Android permission behind permId for the package. */
    public static boolean isPermissionFixed(Long permId, String packageName) {
        android.content.Context context = com.miui.securitycenter.Application.getInstance();
        // RUNTIME_PERMISSIONS maps permission names to ids, so one id can stand for several
        // permissions; each matching name is checked, and the first fixed one returns true.
        for (java.util.Map.Entry<String, Long> e : com.miui.permission.RequiredPermissionsUtil.RUNTIME_PERMISSIONS.entrySet()) {
            // equals with a null permId is false, so a null id never matches and the method
            // returns false.
            if (!e.getValue().equals(permId)) {
                continue;
            }
            try {
                // The flags are read for the calling process's user.
                int flags = context.getPackageManager().getPermissionFlags(e.getKey(), packageName, android.os.Process.myUserHandle());
                // Either the system-fixed or the policy-fixed bit is enough; other permission
                // flags do not count.
                if ((flags & (android.content.pm.PackageManager.FLAG_PERMISSION_SYSTEM_FIXED | android.content.pm.PackageManager.FLAG_PERMISSION_POLICY_FIXED)) != 0) {
                    return true;
                }
            } catch (Exception ex) {
                // flags not readable here: not fixed
            }
        }
        return false;
    }

    /** Where the app-list recommendation request goes: server base url and its post body. */
    public static class RequestConfig {
        /**
         * Both fields start null and are filled by whoever builds the request.
         */
        public String baseUrl;
        public String params;
    }

    /** Apps can be hidden when the hidden-apps page resolves for the user. */
    public static boolean canHideApp(android.content.Context context, int userId) {
        android.content.Intent intent = new android.content.Intent().setClassName(context, "com.miui.jalsaro.ui.JalsaRoManageActivity");
        // Unlike isJalsaRoAvailable, this resolves the activity for the given user and does not
        // look at minors mode.
        return context.getPackageManager().resolveActivityAsUser(intent, 0, userId) != null;
    }

    /** Minors mode exists on domestic builds only. */
    public static boolean isMinorsModeAllowed(android.content.Context context) {
        // The context is not read; the answer depends only on the build flag.
        return !miui.os.Build.IS_INTERNATIONAL_BUILD;
    }

    /** Turns the package's notifications on or off for the given user, through the notification service. */
    public static void setNotificationEnabled(String packageName, int userId, boolean enabled) {
        try {
            // The notification service keys the setting by package and uid, so the package's uid
            // for that user is looked up first. A package missing for that user, or a failing
            // service call, is only logged and leaves the setting unchanged.
            int uid = android.app.AppGlobals.getPackageManager().getPackageUid(packageName, 0L, userId);
            android.app.INotificationManager.Stub.asInterface(android.os.ServiceManager.getService("notification"))
                    .setNotificationsEnabledForPackage(packageName, uid, enabled);
        } catch (Exception e) {
            android.util.Log.w("AppManageUtils", "setNotificationEnabled " + packageName, e);
        }
    }

    /** Whether the XSpace (second space, user 999) exists on the device. */
    public static boolean isXSpaceEnabled(android.content.Context context) {
        return com.miui.common.utils.UserUtils.hasXSpaceUser();
    }

    /** The privacy apps live in the owner's space; their list also holds the second space's apps. */
    public static boolean isSupportedForUser(android.content.Context context, int userId) {
        // Only the owner's user id, USER_SYSTEM, gives true; the context is not read.
        return userId == android.os.UserHandle.USER_SYSTEM;
    }

    /**
     * Makes the app's twin in the other space (the owner's or the second space) follow a privacy
     * change: private when {@code visible} is false.
     */
    public static void syncPrivacyState(String packageName, int uid, boolean visible) {
        // The twin lives in the other space: an app whose uid belongs to user 999 maps to the
        // owner, USER_SYSTEM, and an app of any other user maps to 999.
        int twinUserId = com.miui.common.utils.UserUtils.getUserId(uid) == 999 ? android.os.UserHandle.USER_SYSTEM : 999;
        // The flag passed is !visible, so visible false makes the twin a privacy app and visible
        // true clears it.
        privacy.whitelist.PrivacyAppHelper.setPrivacyApp(com.miui.securitycenter.Application.getInstance(), packageName, twinUserId, !visible);
    }

    /** The packages installed for the given user. */
    public static java.util.List<android.content.pm.PackageInfo> getInstalledPackagesAsUser(android.content.pm.PackageManager pm, int flags, int userId) {
        return pm.getInstalledPackagesAsUser(flags, userId);
    }

    /**
     * Install management of an app (op 10048, the "prevent wrong install" switch): on while the op
     * is in mode 1, as for the other app-management ops.
     */
    public static boolean isAppInstallAllowed(android.content.Context context, int uid, String packageName) {
        android.app.AppOpsManager appOps = (android.app.AppOpsManager) context.getSystemService(android.content.Context.APP_OPS_SERVICE);
        // Only mode 1 counts as allowed; any other mode the compat check returns gives false.
        return android.app.AppOpsManagerCompat.checkOpNoThrow(appOps, 10048, uid, packageName) == 1;
    }

    /**
     * Sets install management (op 10048) of an app: mode 1 on, 0 off. With notifyInstaller the
     * package installer's prohibit-install provider is told of the change.
     */
    public static void setAppInstallAllowed(android.content.Context context, android.app.AppOpsManager appOps, android.content.pm.PackageInfo packageInfo, String packageName, boolean on, boolean notifyInstaller) {
        // The uid comes from packageInfo.applicationInfo, so that field must be filled. The mode
        // is set before the installer is told, so a listener reading it sees the new value.
        android.app.AppOpsManagerCompat.setMode(appOps, 10048, packageInfo.applicationInfo.uid, packageName, on ? 1 : 0);
        if (notifyInstaller) {
            // notifyChange with no sending observer reaches every observer registered on that
            // provider URI; with notifyInstaller false the mode changes without any notification.
            context.getContentResolver().notifyChange(android.net.Uri.parse("content://com.miui.packageInstaller.provider.ProhibitInstallOtherAppProvider"), null);
        }
    }
}
