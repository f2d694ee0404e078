package applist;

import android.app.ActivityManager;

import java.util.List;

/**
 * Checks on what an app is doing right now.
 */
public final class AppBehaviorUtils {
    private AppBehaviorUtils() {
    }

    /** True when a running process of the app (matched by uid and package) exists. */
    public static boolean isAppRunning(ActivityManager am, String packageName, int uid) {
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.uid != uid || process.pkgList == null) {
                continue;
            }
            for (String pkg : process.pkgList) {
                if (packageName.equals(pkg)) {
                    return true;
                }
            }
        }
        return false;
    }
}
