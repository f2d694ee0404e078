/*
 * Removes the com.miui.xman package once, on MIUI 12 devices only. uninstallXmanIfNeeded checks
 * the device flag and a stored done flag, then runs the removal on BackgroundExecutor. The removal
 * gets the "package" binder from ServiceManager by reflection, wraps it through
 * IPackageManager$Stub.asInterface, and calls deletePackageAsUser with the installed version code.
 */
package app.lanterix;

import android.content.Context;
import android.content.pm.IPackageDeleteObserver;
import android.os.IBinder;
import android.util.Log;

import reflect.ReflectionUtils;
import app.power.BackgroundExecutor;

import app.pkgmanager.reflect.PackageManagerReflectUtils;
import com.miui.networkassistant.config.CommonConfig;
import com.miui.networkassistant.utils.DeviceUtil;
import com.miui.networkassistant.utils.PackageUtil;

public abstract class XmanUninstaller {

    static void uninstallPackage(Context context, String packageName) {
        deletePackage(context, packageName);
    }

    private static void deletePackage(Context context, String packageName) {
        int appVersionCode = PackageUtil.getAppVersionCode(context.getPackageManager(), packageName);
        // A version code of 0 is taken to mean the package is absent, so nothing is deleted and
        // the done flag stays unset.
        if (appVersionCode == 0) {
            return;
        }
        try {
            IBinder iBinderH = (IBinder) ReflectionUtils.invokeStatic(Class.forName("android.os.ServiceManager"), "getService", new Class[]{String.class}, "package");
            PackageManagerReflectUtils.deletePackageAsUser(ReflectionUtils.invokeStatic(Class.forName("android.content.pm.IPackageManager$Stub"), "asInterface", new Class[]{IBinder.class}, iBinderH), packageName, appVersionCode, new PackageDeleteObserver(), 0, 0);
            // The flag is set as soon as the call returns without throwing, without waiting for
            // the observer, which only logs. An exception skips this line and leaves the work for
            // the next uninstallXmanIfNeeded call.
            CommonConfig.getInstance(context).setXmanUninstalled(true);
            Log.w("zman_share_sec", "deletePackageAsUser success: ");
        } catch (Exception e) {
            Log.e("zman_share_sec", "uninstall ", e);
        }
    }

    private static class PackageDeleteObserver extends IPackageDeleteObserver.Stub {
        @Override
        public void packageDeleted(String packageName, int returnCode) {
            Log.w("zman_share_sec", "uninstall success: " + packageName);
        }
    }

    public static void uninstallXmanIfNeeded(final Context context) {
        if (DeviceUtil.IS_MIUI12 && !CommonConfig.getInstance(context).getXmanUninstalled()) {
            BackgroundExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    uninstallPackage(context, "com.miui.xman");
                }
            });
        }
    }
}
