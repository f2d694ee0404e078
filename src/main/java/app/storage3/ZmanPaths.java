/*
 * Static helpers for sharing files: they build the share directory path, pick the file explorer
 * package to grant access to, detect a cross-user share and read a system property flag. The
 * methods keep no state and read the context, build flags, user handles or system properties on
 * each call.
 */
package app.storage3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.UserHandle;
import android.text.TextUtils;

import com.miui.networkassistant.utils.DeviceUtil;

import java.io.File;

import app.sysprop.SystemProperties2;

public abstract class ZmanPaths {
    public static String getSecurityShareDir(Context context) {
        // getExternalCacheDir returns null when shared storage is unavailable, so the fallback
        // assembles the path by hand, for package p giving
        // <storage>/Android/data/p/security_share.
        File externalCacheDir = context.getExternalCacheDir();
        if (externalCacheDir == null) {
            StringBuilder sb = new StringBuilder();
            sb.append(Environment.getExternalStorageDirectory());
            sb.append("/Android/data/");
            sb.append(context.getPackageName());
            sb.append(File.separator);
            sb.append("security_share");
            return sb.toString();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(externalCacheDir.getAbsolutePath());
        sb2.append(File.separator);
        sb2.append("security_share");
        return sb2.toString();
    }

    public static String getFileExplorerPackage() {
        return DeviceUtil.IS_INTERNATIONAL_BUILD ? "com.mi.android.globalFileexplorer" : "com.android.fileexplorer";
    }

    /** The share runs in a user other than the one in the foreground (e.g. the second space). */
    public static boolean isCrossUserShare() {
        return UserHandle.myUserId() != ActivityManager.getCurrentUser();
    }

    /** Besides the target app, the file explorer may read the shared copies. */
    public static String getGrantPackage() {
        return getFileExplorerPackage();
    }

    public static boolean isRemoveUri80FlagSet() {
        // Only the exact string "1" counts; a missing property falls back to "", which gives
        // false.
        return TextUtils.equals(SystemProperties2.get("ro.miui.remove_uri_80_flag", ""), "1");
    }
}
