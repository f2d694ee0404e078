/*
 * Routes app-op reads, writes and watches by op number: numbers inside the framework's range go to
 * AppOpsManager, and all others go to a private SharedPreferences file read through vendorOps.
 * Vendor modes are keyed by op, uid and package, so each user's copy of an app holds its own mode.
 * Watchers and the proxy dispatcher turn the framework's callbacks, which may name the op as a
 * string, back into op numbers before calling MiuiOnOpActiveChangedListener. setModeWithXSpace
 * builds on setMode, and the feature checks read fixed system properties.
 */
package com.miui.permcenter.compact;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemProperties;
import android.os.UserHandle;

import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * App-op calls in the (package, uid, op) order the permission center uses. Ops the framework
 * knows go to AppOpsManager; the vendor ops above its range (10037 OAID, 10041 screen-share
 * blur, ...) are kept per uid and package in this app's preferences.
 */
public class AppOpsUtilsCompat {
    /** End of the vendor op range: vendor ops are kept by this class, so the range is open. */
    public static final int OP_REAL_MIUI_END = Integer.MAX_VALUE;
    /** The AI agent ops (see WelleNexUtils): read screen info and control other apps. */
    public static final int[] AI_PRIVACY_CONTROL = {10054, 10055};

    /** Callbacks for noted and active ops; implement the ones needed. */
    public interface MiuiOnOpActiveChangedListener {
        default void onOpNoted(int op, int uid, String pkgName, int result) {
        }

        default void onOpActiveChanged(int op, int uid, String pkgName, boolean active) {
        }
    }

    private static SharedPreferences vendorOps() {
        return Application.getInstance().getSharedPreferences("vendor_app_ops", Context.MODE_PRIVATE);
    }

    /**
     * Negative numbers and numbers at or above _NUM_OP both count as vendor ops.
     */
    private static boolean isFrameworkOp(int op) {
        return op >= 0 && op < AppOpsManager._NUM_OP;
    }

    public static int checkOpNoThrow(AppOpsManager appOps, String pkg, int uid, int op) {
        if (isFrameworkOp(op)) {
            return appOps.checkOpNoThrow(op, uid, pkg);
        }
        // An op with no stored mode reads as MODE_ALLOWED. For example, op 10037 with uid 10123
        // and package com.example.app is read from key 10037/10123/com.example.app.
        return vendorOps().getInt(op + "/" + uid + "/" + pkg, AppOpsManager.MODE_ALLOWED);
    }

    public static void setMode(AppOpsManager appOps, String pkg, int uid, int op, int mode) {
        if (isFrameworkOp(op)) {
            appOps.setMode(op, uid, pkg, mode);
        } else {
            vendorOps().edit().putInt(op + "/" + uid + "/" + pkg, mode).apply();
        }
    }

    /** Sets the op for uid and, when the app also lives in the second space (user 999), there too. */
    public static void setModeWithXSpace(Context context, AppOpsManager appOps, String pkg, int uid, int op, int mode) {
        setMode(appOps, pkg, uid, op, mode);
        // UserHandle.getUid combines a user and an app id, so uid 10123 (user 0, app id 10123)
        // maps to 99910123 in user 999.
        int xspaceUid = UserHandle.getUid(999, UserHandle.getAppId(uid));
        try {
            // getPackageInfoAsUser throws when the package is missing in user 999, which skips the
            // second write. The first write has already happened either way.
            context.getPackageManager().getPackageInfoAsUser(pkg, 0, 999);
            setMode(appOps, pkg, xspaceUid, op, mode);
        } catch (Exception e) {
            // not installed in the second space
        }
    }

    /** Packages under compatibility test are left alone. */
    public static boolean isExceptionByTestPolicy(String pkg) {
        // Both parts are required: android.foo.cts matches, com.android.cts.foo fails the prefix,
        // and null gives false.
        return pkg != null && pkg.startsWith("android.") && pkg.contains(".cts");
    }

    /** The permission id the status-bar flare shows for an op (location, camera, microphone); 0 for others. */
    public static long switchOpToMiuiFlaresPermission(int op) {
        switch (op) {
            case AppOpsManager.OP_COARSE_LOCATION:
            case AppOpsManager.OP_FINE_LOCATION:
            case AppOpsManager.OP_MONITOR_LOCATION:
            case AppOpsManager.OP_MONITOR_HIGH_POWER_LOCATION:
                return PermissionManager.PERM_ID_LOCATION;
            case AppOpsManager.OP_CAMERA:
                return PermissionManager.PERM_ID_VIDEO_RECORDER;
            case AppOpsManager.OP_RECORD_AUDIO:
                return PermissionManager.PERM_ID_AUDIO_RECORDER;
            default:
                return 0;
        }
    }

    private static int[] frameworkOps(int[] ops) {
        // Vendor ops are left out here, so the listener only ever hears framework ops.
        return Arrays.stream(ops).filter(AppOpsUtilsCompat::isFrameworkOp).toArray();
    }

    public static void startWatchingNoted(AppOpsManager appOps, int[] ops, MiuiOnOpActiveChangedListener listener) {
        int[] known = frameworkOps(ops);
        // When no framework ops remain, nothing is registered at all.
        if (known.length > 0) {
            // The framework passes the op as a string name, which is turned back into a number.
            // Tag and flags are not forwarded.
            appOps.startWatchingNoted(known, (op, uid, pkg, tag, flags, result) -> listener.onOpNoted(AppOpsManager.strOpToOp(op), uid, pkg, result));
        }
    }

    public static void startWatchingActive(AppOpsManager appOps, int[] ops, MiuiOnOpActiveChangedListener listener) {
        int[] known = frameworkOps(ops);
        if (known.length > 0) {
            appOps.startWatchingActive(known, (op, uid, pkg, active) -> listener.onOpActiveChanged(AppOpsManager.strOpToOp(op), uid, pkg, active));
        }
    }

    /** Routes a call on a listener proxy to the listener by method name. */
    public static Object handleOpActiveProxyCall(MiuiOnOpActiveChangedListener listener, Object proxy, Method method, Object[] args) {
        String name = method.getName();
        // The result or active flag is taken from the last argument, so callback forms with four
        // or more arguments work alike. For a six-argument onOpNoted, args[5] is the result.
        if ("onOpNoted".equals(name) && args != null && args.length >= 4) {
            listener.onOpNoted(toOp(args[0]), (Integer) args[1], (String) args[2], (Integer) args[args.length - 1]);
        } else if ("onOpActiveChanged".equals(name) && args != null && args.length >= 4) {
            listener.onOpActiveChanged(toOp(args[0]), (Integer) args[1], (String) args[2], (Boolean) args[args.length - 1]);
        } else if ("hashCode".equals(name)) {
            // Object methods on the proxy are answered here so it can sit in hash-based
            // collections, with identity being the proxy itself.
            return System.identityHashCode(proxy);
        } else if ("equals".equals(name)) {
            return proxy == args[0];
        } else if ("toString".equals(name)) {
            return listener.toString();
        }
        // The listener callbacks return void, so null is their result.
        return null;
    }

    public static Object dispatchOpActiveReflectively(MiuiOnOpActiveChangedListener listener, Object proxy, Method method, Object[] args) {
        return handleOpActiveProxyCall(listener, proxy, method, args);
    }

    private static int toOp(Object op) {
        // The op may arrive as a string name or as an Integer; any other type fails the cast.
        return op instanceof String ? AppOpsManager.strOpToOp((String) op) : (Integer) op;
    }

    /** Vendor op 10037 (OAID access) is kept by this class, so per-app OAID settings are available. */
    public static boolean isSupportOAIDApps() {
        return true;
    }

    public static boolean isSupportGetPhoneNumberOperator() {
        return SystemProperties.getBoolean("ro.miui.support_get_phone_number_operator", false);
    }

    public static boolean isSupportManageMmsByBpf() {
        return SystemProperties.getBoolean("ro.miui.support_mms_bpf", false);
    }
}
