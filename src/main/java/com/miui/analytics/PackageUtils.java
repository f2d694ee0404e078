/*
 * Checks whether the current process is the app's main process by comparing the package name with
 * the running process name. The name comes from three sources tried in turn:
 * Application.getProcessName, a reflective ActivityThread.currentProcessName call, then a scan of
 * ActivityManager's running processes for this pid. The first non-empty result wins.
 */
package com.miui.analytics;

import reflect.ReflectionUtils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

public class PackageUtils {
    private static final String TAG = "PackageUtils";

    private static String getProcessName(Context context) {
        // A null or empty result from one source falls through to the next, so older releases end
        // up in the reflective or ActivityManager path.
        String processName = getProcessName28();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        processName = getProcessName17();
        if (!TextUtils.isEmpty(processName)) {
            return processName;
        }
        return getProcessNameCompat(context);

    }

    private static String getProcessName17() {
        try {
            // Reads ActivityThread.currentProcessName() via reflection
            Object object = ReflectionUtils.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentProcessName", null);
            if (object instanceof String) {
                return (String) object;
            }
        } catch (Exception e) {
            // Errors are logged and swallowed, and null is returned so getProcessName moves on to
            // the ActivityManager scan.
            Log.i(TAG, "getProcessName17 error:" + e.getMessage());
        }
        return null;
    }

    private static String getProcessName28() {
        String processName = null;
        // Application.getProcessName exists only from API 28 (P), so earlier releases get null
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = android.app.Application.getProcessName();
        }
        return processName;
    }

    private static String getProcessNameCompat(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        // The running-process list can come back null, which is treated as an unknown name.
        if (processInfoList == null) {
            return null;
        }
        int myPid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
            if (processInfo.pid == myPid) {
                return processInfo.processName;
            }
        }
        return null;
    }

    public static boolean isPkgProcess(Context context) {
        // Returns false for a secondary process such as "pkg:remote", and also false when every
        // source fails, since a null name never equals a non-null package name.
        return TextUtils.equals(context.getPackageName(), getProcessName(context));
    }
}
