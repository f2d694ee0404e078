/*
 * Reads a package's version code as a long through getLongVersionCode.
 */
package app.dns;

import android.content.pm.PackageInfo;

public abstract class PackageVersionUtils {
    public static long getVersionCode(PackageInfo packageInfo) {
        return packageInfo.getLongVersionCode();
    }
}
