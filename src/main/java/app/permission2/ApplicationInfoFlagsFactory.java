/*
 * Wraps a long flag mask as PackageManager.ApplicationInfoFlags through ApplicationInfoFlags.of.
 */
package app.permission2;

import android.content.pm.PackageManager;

public abstract class ApplicationInfoFlagsFactory {
    public static PackageManager.ApplicationInfoFlags toApplicationInfoFlags(long flagsLong) {
        return PackageManager.ApplicationInfoFlags.of(flagsLong);
    }
}
