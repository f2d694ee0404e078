package applist;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.SystemProperties;
import android.text.format.DateUtils;

import java.util.List;

/**
 * Checks on what an app is doing right now.
 */
public final class AppBehaviorUtils {
    private AppBehaviorUtils() {
    }

    /** The date of a record's local "yyyy-MM-dd HH:mm" time, as a day header shows it. */
    public static String getBehaviorDay(Context context, String time) {
        return DateUtils.formatDateTime(context, behavior.AppBehaviorUtils.parseTimeMillis(time), DateUtils.FORMAT_SHOW_DATE);
    }

    /** Devices first shipped on Android 14 or later store the records' "all" id as -1, older ones as 0. */
    public static boolean isAllPermIdNegative(Context context) {
        return Build.VERSION.SDK_INT >= 34 && SystemProperties.getInt("ro.product.first_api_level", 0) >= 34;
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
