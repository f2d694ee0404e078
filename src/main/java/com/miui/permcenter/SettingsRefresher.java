/*
 * Opens InstalledPermissionDialog when a noted event for app op 10022 comes from the package last
 * recorded as foreground. init sets a foreground callback on PrivacyMonitorManager and starts op
 * watching through a reflected startWatchingNoted call whose listener is a dynamic proxy.
 * handleProxyCall turns that proxy's onOpNoted arguments into an OpNotedCallback call. The
 * foreground package and the last notified package are state shared between these paths, and
 * reset() clears the notified one.
 */
package com.miui.permcenter;

import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.UserUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.compact.MiuiSettingsCompat;
import com.miui.permcenter.settings.InstalledPermissionDialog;
import com.miui.permission.PermissionManager;
import com.miui.securitycenter.Application;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import safety.monitor.PrivacyMonitorManager;

public class SettingsRefresher {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static SettingsRefresher instance = new SettingsRefresher();

    private String foregroundPackage;
    /**
     * Package the dialog was last opened for: null before the first dialog and "" after reset().
     * The same package isn't shown twice in a row, but it can be shown again after another
     * package.
     */
    private String notifiedPackage;
    private CharSequence notifiedLabel;
    private int notifiedUserId;

    public interface OpNotedCallback {
        void onOpNoted(int op, int uid, String packageName, int result);
    }

    private SettingsRefresher() {
    }

    /**
     * Static entry points that take the instance explicitly and forward to the private methods.
     */
    public static void onForegroundPackageChanged(SettingsRefresher instance, String pkgName) {
        instance.setForegroundPackage(pkgName);
    }

    public static Object invokeOpCallback(OpNotedCallback callback, Object proxy, Method method, Object[] args) {
        return handleProxyCall(callback, proxy, method, args);
    }

    public static void dispatchInstallCheck(SettingsRefresher instance, KeyguardManager keyguardManager, Context context, int op, int uid, String packageName, int result) {
        instance.showInstalledPermissionDialog(keyguardManager, context, op, uid, packageName, result);
    }

    public static SettingsRefresher getInstance() {
        return instance;
    }

    private void setForegroundPackage(String packageName) {
        // When this one package comes to the foreground, the previous value is kept.
        if (!TextUtils.equals(packageName, "com.lbe.security.miui")) {
            foregroundPackage = packageName;
        }
    }

    private void showInstalledPermissionDialog(KeyguardManager keyguardManager, Context context, int op, int uid, String packageName, int result) {
        // No dialog is shown while the keyguard is locked; a null keyguardManager doesn't block
        // it.
        if (keyguardManager != null && keyguardManager.isKeyguardLocked()) {
            return;
        }
        // On one specific Build.PRODUCT the dialog is suppressed when the cloud flag
        // InstallPackageEnhance/enhance_on is true. On every other product the flag is never read,
        // because || short-circuits.
        if (!Build.PRODUCT.equals("malachite") || !MiuiSettingsCompat.getCloudDataBoolean(context.getContentResolver(), "InstallPackageEnhance", "enhance_on", false)) {
            // Needs op 10022 with result 1, a noting package equal to the foreground package, and
            // a package other than the last one notified. Example: notifiedPackage is a and b is
            // in the foreground; when b notes with result 1 the check passes, and a second note
            // from b is dropped.
            if (op == 10022 && result == 1 && TextUtils.equals(foregroundPackage, packageName) && !TextUtils.equals(packageName, notifiedPackage)) {
                PackageInfo packageInfo = ActivityLauncher.getPackageInfo(context, packageName, 4224);
                // Skips apps that declare GET_INSTALLED_APPS, apps that set the meta-data
                // do_not_need_get_installed_apps to true, and apps whose permission the user
                // already set for that user id.
                if (packageInfo != null && !PermissionManager.ArrayUtils.contains(packageInfo.requestedPermissions, "com.android.permission.GET_INSTALLED_APPS")) {
                    BaseBundle bundle = packageInfo.applicationInfo.metaData;
                    if (bundle == null || !bundle.getBoolean("do_not_need_get_installed_apps")) {
                        int userId = UserUtils.getUserId(uid);
                        if (!PermissionManager.getInstance(context).isUserSet(PermissionManager.PERM_ID_GET_INSTALLED_APPS, userId, packageName)) {
                            // The state is updated before the activity starts, so repeat notes
                            // from the same package are filtered even if the launch fails.
                            notifiedUserId = userId;
                            notifiedPackage = packageName;
                            notifiedLabel = context.getPackageManager().getApplicationLabel(packageInfo.applicationInfo);
                            Intent intent = new Intent(Application.getInstance(), InstalledPermissionDialog.class);
                            intent.putExtra("intent_extra_pkg_name", notifiedPackage);
                            intent.putExtra("intent_extra_pkg_label", notifiedLabel);
                            intent.putExtra("intent_extra_user_id", notifiedUserId);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the Application context isn't
                            // an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            Application.getInstance().startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    private static Object handleProxyCall(OpNotedCallback opNotedCallback, Object obj, Method method, Object[] args) {
        int defaultValue = 0;
        if ("onOpNoted".equals(method.getName())) {
            // Two argument layouts are accepted: with 6 arguments the result is at index 5, and
            // with 7 it is at index 6, while the uid is at index 1 and the package at index 2 in
            // both. The op reported is always 10022 whatever args[0] holds, and any other shape is
            // ignored.
            if (args.length == 6 && ((args[0] instanceof String) || (args[0] instanceof Integer)) && ((args[1] instanceof Integer) && (args[2] instanceof String) && (((args[3] instanceof String) || args[3] == null) && (args[4] instanceof Integer) && (args[5] instanceof Integer)))) {
                opNotedCallback.onOpNoted(10022, ((Integer) args[1]).intValue(), (String) args[2], ((Integer) args[5]).intValue());
            }
            if (args.length == 7 && ((args[0] instanceof String) || (args[0] instanceof Integer)) && ((args[1] instanceof Integer) && (args[2] instanceof String) && (((args[3] instanceof String) || args[3] == null) && (args[4] instanceof Integer) && (args[5] instanceof Integer) && (args[6] instanceof Integer)))) {
                opNotedCallback.onOpNoted(10022, ((Integer) args[1]).intValue(), (String) args[2], ((Integer) args[6]).intValue());
            }
            return null;
        } else if (String.class == method.getReturnType()) {
            return "";
        } else {
            if (Integer.class == method.getReturnType()) {
                return Integer.valueOf(defaultValue);
            }
            if (Integer.TYPE == method.getReturnType()) {
                return Integer.valueOf(defaultValue);
            }
            if (Boolean.class == method.getReturnType()) {
                return Boolean.FALSE;
            }
            if (Boolean.TYPE == method.getReturnType()) {
                return Boolean.FALSE;
            }
            return null;
        }
    }

    /**
     * Any failure, such as a missing listener interface or method, is only logged, and watching
     * stays off without the caller being told.
     */
    private void startWatchingNoted(AppOpsManager appOpsManager, int[] ops, OpNotedCallback opNotedCallback) {
        try {
            InvocationHandler proxyInvocationHandler = new ProxyInvocationHandler(opNotedCallback);
            Class cls = Class.forName("android.app.AppOpsManager$OnOpNotedListener");
            reflect.ReflectionUtils.invoke(appOpsManager, "startWatchingNoted", new Class[]{int[].class, cls}, ops, Proxy.newProxyInstance(AppOpsUtilsCompat.class.getClassLoader(), new Class[]{cls}, proxyInvocationHandler));
        } catch (Exception e) {
            Log.e("InstalledPackagesMonitorManager", "startWatchingActive exception", e);
        }
    }

    /**
     * After this, the next qualifying note from any package passes the repeat check.
     */
    public void reset() {
        notifiedPackage = "";
        notifiedLabel = "";
    }

    public void init(Context context) {
        PrivacyMonitorManager.getInstance(context).setForegroundCallback(new StringCallbackAdapter(this));
        AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService("appops");
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(KeyguardManager.class);
        OpNotedListener opNotedDispatcher = new OpNotedListener(this, keyguardManager, context);
        // Only op 10022 is watched.
        startWatchingNoted(appOpsManager, new int[]{10022}, opNotedDispatcher);
    }
}
