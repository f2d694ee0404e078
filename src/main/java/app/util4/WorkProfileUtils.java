/*
 * Helpers for the managed work profile. queryWorkProfileApps lists the apps of the first work
 * profile whose package is in a given list, leaves out hidden module packages, and keeps only apps
 * with a launch intent for that profile user. It takes its input from getWorkProfilePackages and
 * getInstalledModulePackages, which call hidden platform methods by reflection and fall back to a
 * partial or empty list when a call fails. The other methods look up package info in a list, check
 * suspension, badge icons and register for profile broadcasts across all users.
 */
package app.util4;

import app.appmanager.utils.ModuleInfoCastUtils;
import app.appmanager.utils.ModuleInfoHiddenUtils;
import app.appmanager.utils.ModuleInfoPackageUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ModuleInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.SystemClock;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import app.compat.hidden.HiddenApiCompat;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;

import flags.DebugFlags;

import app.turbo.util.ReflectUtils;
import reflect.Reflector;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 工作资料相关的工具方法
 */
public abstract class WorkProfileUtils {
    private static final String TAG = "WorkProfileUtils";

    /**
     * 获取已安装的隐藏模块的包名
     */
    private static List<String> getInstalledModulePackages() {
        List<String> installedModulePackages = new ArrayList<>();
        try {
            PackageManager packageManager = Application.getInstance().getPackageManager();
            // Any failure here, including a null result from the reflected call, is logged and
            // leaves whatever packages were collected so far.
            List<?> modules = (List) ReflectUtils.invokeMethod(packageManager, "getInstalledModules", new Class[]{int.class}, 0);
            for (Object module : modules) {
                ModuleInfo info = ModuleInfoCastUtils.toModuleInfo(module);
                // The hidden flag is read only above P; on P and below no module is added, so the
                // list stays empty.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P && ModuleInfoHiddenUtils.isModuleHidden(info)) {
                    String modulePackageName = ModuleInfoPackageUtils.getModulePackageName(info);
                    if (!TextUtils.isEmpty(modulePackageName)) {
                        installedModulePackages.add(modulePackageName);
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "getInstalledModules failed", e);
        }

        return installedModulePackages;
    }

    /**
     * A linear scan that returns the first entry with that package name, or null when none matches
     * or the list is empty.
     */
    public static PackageInfo findPackageInfo(String appPkg, List<PackageInfo> packageInfoList) {
        for (PackageInfo info : packageInfoList) {
            if (info.packageName.equals(appPkg)) {
                return info;
            }
        }
        return null;
    }

    public static boolean isPackageSuspended(Context context, String packageName, int userId) {
        PackageManager pm = context.getPackageManager();
        boolean isSuspended = false;
        try {
            // A null result fails when unboxed; like a missing method, it is caught and reported
            // as not suspended.
            isSuspended = (Boolean) ReflectUtils.invokeMethod(pm, "isPackageSuspendedForUser", new Class[]{String.class, int.class}, packageName, userId);
        } catch (Exception e) {
            Log.e(TAG, "isPackageSuspendedForUser exception", e);
            isSuspended = false;
        }
        Log.d(TAG, "isPackageSuspendedForUser: packageName " + packageName + ",isSuspended " + isSuspended);
        return isSuspended;
    }

    public static Drawable getBadgedAppIcon(String packageName, int userId) {
        try {
            PackageManager packageManager = Application.getInstance().getPackageManager();
            // The icon is loaded by package name for the calling user and then badged for userId;
            // a package that is not found throws, and the method returns null.
            Drawable defaultDrawable = packageManager.getApplicationIcon(packageName);
            return packageManager.getUserBadgedIcon(defaultDrawable, UserUtils.getUserHandle(userId));
        } catch (Exception e) {
            Log.e(TAG, "getUserBadgedIcon failed", e);
        }

        return null;
    }


    private static List<PackageInfo> getWorkProfilePackages() {
        List<PackageInfo> workProfilePkgs = new ArrayList<>();
        Context context = Application.getInstance();
        PackageManager pm = context.getPackageManager();
        try {
            // 反射方法
            UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
            // Profiles of user 0; one entry or none means there is no extra profile, so an empty
            // list is returned.
            List<Object> userInfoList = (List<Object>) Reflector.Target.ofTyped(userManager).method("getProfiles", new Class[]{int.class}, 0).call();
            if (userInfoList == null || userInfoList.size() <= 1) {
                return workProfilePkgs;
            }

            //获取工作资料的ID
            for (Object userInfo : userInfoList) {
                int userId = (int) ReflectUtils.getField(userInfo, "id", int.class);
                // Skips ids 0 and 999 and takes the first remaining user; the break below stops
                // the loop there even when that user has no packages.
                if (userId != 0 && userId != 999) {
                    //获取工作资料的信息
                    List<PackageInfo> infoList = HiddenApiCompat.PackageCompat.getInstalledPackagesAsUser(pm, PackageManager.GET_SIGNATURES, userId);
                    if (infoList != null && !infoList.isEmpty()) {
                        workProfilePkgs.addAll(infoList);
                    }
                    // 只取第一个工作资料用户
                    break;
                }
            }
        } catch (Exception e) {
            Log.d(TAG, "reflect exception while getWorkProfileList!", e);
        }
        return workProfilePkgs;
    }

    /**
     * 查出工作资料内包名在 block 中、不是模块且可以启动的应用
     * @param block 要保留的包名
     */
    public static List<PackageInfo> queryWorkProfileApps(Context context, List<String> block) {
        // Start time for the cost log: with m at 1000 and n at 1042, the log reads 42 ms.
        long m = SystemClock.elapsedRealtime();
        // Each guard returns an immutable empty list, so callers must not add to the result in
        // these cases.
        if (!DebugFlags.isInternationalBuild) {
            Log.d(TAG, "is not international build");
            return Collections.emptyList();
        } else if (UserUtils.isQuietModeEnabled(context)) {
            Log.d(TAG, "is quiet mode");
            return Collections.emptyList();
        } else if (!UserUtils.hasWorkProfile(context)) {
            Log.d(TAG, "no work user");
            return Collections.emptyList();
        }

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> infoList = new ArrayList<>();
        List<PackageInfo> workProfilePkgs = getWorkProfilePackages();
        List<String> installedModulePkgs = getInstalledModulePackages();
        for (PackageInfo info : workProfilePkgs) {
            //工作资料内的应用，排除模块包名
            if (block.contains(info.packageName) && !installedModulePkgs.contains(info.packageName)) {
                int uid = info.applicationInfo.uid;
                int userId = UserUtils.getUserId(uid);
                // Apps with no launcher entry for that user give null here and are dropped.
                Intent launchIntent = ActivityLauncher.getLaunchIntentForUser(context, info.packageName, pm, userId);
                if (launchIntent != null) {
                    infoList.add(info);
                }
            }
        }
        Log.d(TAG, "queryWorkProfileApps: " + infoList);
        long n = SystemClock.elapsedRealtime();
        Log.d(TAG, String.format("queryWorkProfileApps cost %s ms", n - m));
        return infoList;
    }

    public static void registerWorkProfileReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        // AVAILABLE and UNAVAILABLE are added only above M, while ADDED and REMOVED are always
        // added.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            filter.addAction(Intent.ACTION_MANAGED_PROFILE_AVAILABLE);
            filter.addAction(Intent.ACTION_MANAGED_PROFILE_UNAVAILABLE);
        }
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_ADDED);
        filter.addAction(Intent.ACTION_MANAGED_PROFILE_REMOVED);
        // Registered for all users and exported, so profile broadcasts sent for any user reach
        // receiver.
        ReceiverUtils.registerReceiverForUser(context, receiver, UserUtils.getUserHandleAll(), filter, Context.RECEIVER_EXPORTED);
    }

    public static void unregisterWorkProfileReceiver(Context context, BroadcastReceiver receiver) {
        try {
            // Unregistering a receiver that was never registered throws IllegalArgumentException,
            // which is logged and ignored, so a repeated call does not crash.
            context.unregisterReceiver(receiver);
        } catch (Exception e) {
            Log.e(TAG, "unregisterWorkProfileBroadcastReceiver: ", e);
        }
    }
}
