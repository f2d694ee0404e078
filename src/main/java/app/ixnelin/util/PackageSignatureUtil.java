/*
 * Looks up a package with flag 64 (GET_SIGNATURES) and returns the string
 * DeviceInfoUtils.getSignatureSha256 derives from it. A null PackageInfo or any exception, such as
 * an unknown package name, gives "".
 */
package app.ixnelin.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import app.device.DeviceInfoUtils;

public abstract class PackageSignatureUtil {
    public static String getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 64);
            return packageInfo == null ? "" : DeviceInfoUtils.getSignatureSha256(packageInfo);
        } catch (Exception e) {
            return "";
        }
    }
}
