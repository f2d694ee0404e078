/*
 * Counts three kinds of privacy-sensitive grants and returns them as a three-element Integer list
 * in a fixed order: device admins, granted notification listeners, then apps allowed usage-stats
 * access. Device admins come from DevicePolicyManager, and listeners come from a service query
 * filtered through NotificationAccessHelper. Usage-stats apps come from a reflected
 * IPackageManager package list, filtered by a safe-package check, the app-op mode or permission,
 * and the package's available and enabled state. Reflection failures are caught and logged inside
 * each helper instead of being propagated.
 */
package com.miui.permcenter.detection.task;

import reflect.ReflectionUtils;

import feature.SystemFeatureUtils;

import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.service.notification.NotificationListenerService;
import android.text.TextUtils;
import android.util.Log;

import app.task.BlurDataSource;

import com.miui.securitycenter.Application;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * 隐私风险预加载任务
 * 处理：设备管理权限、通知权限、查看权限。
 */
public class PermissionRiskLoadTask extends BlurDataSource {
    private final Context context;
    /**
     * Permission name passed to getAppOpPermissionPackages to find the apps that requested
     * usage-stats access.
     */
    private final String usageStatsPermission = "android.permission.PACKAGE_USAGE_STATS";

    public PermissionRiskLoadTask(Context context, DataCallback t) {
        super(t);
        this.context = context.getApplicationContext();
    }


    /**
     * 获取设备管理权限数量
     *
     * @param context 上下文
     * @return 设备管理权限数量
     */
    private int getActiveAdminCount(Context context) {
        DevicePolicyManager devicePolicyManager = (DevicePolicyManager) context.getSystemService(Context.DEVICE_POLICY_SERVICE);
        List<ComponentName> activeAdmins = devicePolicyManager.getActiveAdmins();
        // A null admin list from the service counts as zero.
        return activeAdmins == null ? 0 : activeAdmins.size();
    }

    /**
     * 获取通知权限数量
     *
     * @param context 上下文
     * @return 通知权限数量
     */
    private int getNotificationListenerCount(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(NotificationListenerService.SERVICE_INTERFACE);
        int flags = PackageManager.GET_META_DATA | PackageManager.GET_SERVICES;
        // Resolves every service declaring the notification-listener action, including ones whose
        // access is off; the loop below narrows them down.
        List<ResolveInfo> myApp = pm.queryIntentServices(intent, flags);


        int count = 0;

        NotificationManager mgr = (NotificationManager) context.getSystemService(NotificationManager.class);
        for (ResolveInfo info : myApp) {
            ServiceInfo myApp1 = info.serviceInfo;
            // This app's own listener is skipped so it never counts itself.
            if (TextUtils.equals(myApp1.packageName, context.getPackageName())) {
                continue;
            }
            // 只需要查找系统权限即可
            if (!"android.permission.BIND_NOTIFICATION_LISTENER_SERVICE".equals(myApp1.permission)) {
                continue;
            }
            // 查看app的通知权限是否真的打开
            if (com.miui.bubbles.services.NotificationAccessHelper.isListenerAccessGranted(mgr, new ComponentName(myApp1.packageName, myApp1.name))) {
                count++;
                // 如果通过则计算通知权限
            }
        }

        return count;
    }

    /**
     * 获取应用使用情况合计
     * 1. 不是系统或安全应用
     * 2. 开启权限了的
     * 3. 可获取到应用信息
     * 4. 可获取到应用是否开启
     * 出现异常时停止统计并返回已统计的数量
     *
     * @return 应用使用情况
     */
    private int countUsageStatsApps(PackageManager pm, AppOpsManager appOps) {
        int usageStateCount = 0;
        try {
            // 搜索应用程序有这种权限
            IBinder service = (IBinder) ReflectionUtils.invokeStaticMethod(Class.forName("android.os.ServiceManager"),
                    "getService", new Class[]{String.class}, "package");
            //获取IPackageManager代理实例
            Object ipm = ReflectionUtils.invokeStaticMethod(Class.forName("android.content.pm.IPackageManager$Stub"),
                    "asInterface", new Class[]{IBinder.class}, service);
            // A null result throws on .length, and the catch then returns the count so far, which
            // is zero.
            String[] packages = (String[]) ReflectionUtils.invokeMethod(ipm, "getAppOpPermissionPackages", new Class[]{String.class, int.class}, usageStatsPermission, 0);
            Log.i("RiskDangerousTask", "get usage app size: " + packages.length);
            for (String packageName : packages) {
                // The conditions short-circuit, so the reflected availability and enabled calls
                // only run for non-safe packages that already hold the permission.
                if (!isSystemOrSafePackage(packageName)
                        && hasUsageStatsPermission(pm, appOps, packageName, usageStatsPermission)
                        && isPackageAvailableForStats(ipm, packageName)
                        && isPackageEnabledForStats(ipm, packageName)) {
                    usageStateCount++;
                    Log.d("RiskDangerousTask", "usage is enable:" + packageName);
                }
            }
        } catch (Exception e) {
            Log.e("RiskDangerousTask", "getUsageStateCount: ", e);
        }
        return usageStateCount;
    }

    private boolean hasUsageStatsPermission(PackageManager pm, AppOpsManager appOpsManager, String packageName, String perm) {
        int mode;
        try {
            // A missing package throws NameNotFoundException, which the catch below turns into
            // false.
            PackageInfo pkg = pm.getPackageInfo(packageName, 4096);
            if (pkg == null) {
                return false;
            }
            mode = getAppOpMode(appOpsManager, packageName, pkg.applicationInfo.uid, 43);
            // An explicit app-op mode wins: only MODE_ALLOWED grants, and any other non-default
            // mode denies. MODE_DEFAULT, which is also returned when the op cannot be read, falls
            // back to the manifest permission check.
            if (mode != AppOpsManager.MODE_DEFAULT) {
                return mode == AppOpsManager.MODE_ALLOWED;
            }
            return pm.checkPermission("android.permission.PACKAGE_USAGE_STATS", packageName) == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean isPrivacyProtectionEnabled() {
        // True only when the muted flag is set and the dock type read from the application
        // instance is 1; any other combination gives false.
        if (SystemFeatureUtils.muted && SystemFeatureUtils.getDockType(Application.getInstance()) == 1) {
            return true;
        }
        return false;
    }

    private boolean isSystemOrSafePackage(String packageName) {
        boolean systemOrSelf = packageName.equals("android") || packageName.equals("com.android.settings") || packageName.equals("com.android.systemui") || packageName.equals(this.context.getPackageName());
        // When that check is false, the Play store and Play services packages are also left out of
        // the count; when it is true, only the platform, settings, system UI and this app are left
        // out.
        if (!isPrivacyProtectionEnabled()) {
            // 未开启时 Google Play 商店与 Play 服务同样视为安全应用
            return systemOrSelf || packageName.equals("com.android.vending") || packageName.equals("com.google.android.gms");
        }
        return systemOrSelf;
    }

    private boolean isPackageAvailableForStats(Object mIPm, String packageName) {
        boolean result;
        try {
            // A failed reflected call or a non-Boolean result is logged, and the package then
            // counts as unavailable.
            result = ((Boolean) ReflectionUtils.invokeMethod((Object) mIPm, "isPackageAvailable", new Class[]{String.class, int.class}, packageName, 0)).booleanValue();
        } catch (Exception e) {
            Log.e("RiskDangerousTask", "isPackageAvailable: " + packageName, e);
            result = false;
        }
        return result;
    }

    private boolean isPackageEnabledForStats(Object mIPm, String packageName) {
        boolean z = false;
        int state = 0;
        try {
            state = ((Integer) ReflectionUtils.invokeMethod((Object) mIPm, "getApplicationEnabledSetting", new Class[]{String.class, int.class}, packageName, 0)).intValue();
        } catch (Exception e) {
            Log.e("RiskDangerousTask", "isPackageEnable: " + packageName, e);
        }
        // Any state other than 2 counts as enabled, including the 0 left in place when the
        // reflected read fails, so a read error does not drop the package from the count.
        if (state != 2) {
            z = true;
        }
        return z;
    }


    @Override
    protected Object computeResult() {
        return loadRiskDangerousInfo();
    }

    /**
     * 统计设备管理、通知监听、使用情况访问权限的应用数量
     */
    protected List loadRiskDangerousInfo() {
        int deviceAdmin = 0;
        int notifyAdmin = 0;
        int queryAdmin = 0;

        // On cancellation this list is returned empty, so callers get size 0 instead of three
        // counts.
        List<Integer> infos = new ArrayList(3); // initial capacity is 3
        if (isCancelled()) {
            return infos;
        }

        PackageManager pm = this.context.getPackageManager();
        AppOpsManager appOps = (AppOpsManager) this.context.getSystemService(Context.APP_OPS_SERVICE);

        // The add order below fixes the list positions: index 0 holds device admins, 1
        // notification listeners and 2 usage-stats apps.
        deviceAdmin = getActiveAdminCount(this.context);
        notifyAdmin = getNotificationListenerCount(this.context);
        queryAdmin = countUsageStatsApps(pm, appOps);
        infos.add(deviceAdmin);
        infos.add(notifyAdmin);
        infos.add(queryAdmin);

        return infos;
    }

    /**
     * 通过反射读取应用某个 AppOp 的模式，读取不到时返回 MODE_DEFAULT
     */
    public int getAppOpMode(AppOpsManager appsOps, String pname, int uid, int permissionId) {
        try {
            // Requests a single op id for one uid and package; a null list, an empty list, an
            // empty op list or any reflection error all map to MODE_DEFAULT.
            List<Object> arrLst = (List<Object>) ReflectionUtils.invokeMethod(appsOps, "getOpsForPackage", new Class[]{int.class, String.class, int[].class}, uid, pname, new int[]{permissionId});
            if (arrLst == null) {
                return AppOpsManager.MODE_DEFAULT;
            }
            if (arrLst.size() <= 0) {
                return AppOpsManager.MODE_DEFAULT;
            }
            List<Object> opEntryLst = (List<Object>) ReflectionUtils.invokeMethod(arrLst.get(0), "getOps", null);
            if (opEntryLst.size() <= 0) {
                return AppOpsManager.MODE_DEFAULT;
            }
            // Only the first op entry of the first package entry is read, since just one op id was
            // requested.
            return (Integer) ReflectionUtils.invokeMethod(opEntryLst.get(0), "getMode", null);
        } catch (Exception e) {
            Log.e("RiskDangerousTask", "getModel: " + pname, e);
            return AppOpsManager.MODE_DEFAULT;
        }
    }
}
