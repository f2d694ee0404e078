/*
 * Fetches a package's ApplicationInfo using typed flags. An unknown package name surfaces to the
 * caller as PackageManager.NameNotFoundException.
 */
package app.permission2;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public abstract class PackageInfoLookup {
    public static ApplicationInfo getAppInfo(PackageManager packageManager, String packageName, PackageManager.ApplicationInfoFlags flags) throws PackageManager.NameNotFoundException {
        return packageManager.getApplicationInfo(packageName, flags);
    }
}
