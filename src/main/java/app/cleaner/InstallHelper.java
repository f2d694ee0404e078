/*
 * Starts installing the cleaner package through one of two callback classes, picked by a platform
 * check, and reports whether the package named by CleanerUtils.getCleanerPackage is installed.
 */
package app.cleaner;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Log;

import com.miui.cleanmaster.InstallCallBack;
import com.miui.cleanmaster.InstallCallbackV28;

public abstract class InstallHelper {
    public static void installCleaner(Context context, Object obj) {
        Log.i("CMInstallHelper", "start install Cleaner");
        // When isAtLeastV28 is true the V28 callback class is used, and otherwise the older one.
        if (ActivityStarter.isAtLeastV28()) {
            InstallCallbackV28.startInstall(context, obj);
        } else {
            InstallCallBack.startInstall(context, obj);
        }
    }

    public static boolean isInstalled(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(CleanerUtils.getCleanerPackage(context), 0);
            return packageInfo != null;
        } catch (NameNotFoundException unused) {
            return false;
        }
    }
}
