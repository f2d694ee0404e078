/*
 * A static-only helper with a private constructor that looks up which package installed another
 * one, choosing the platform API by Android version.
 */
package app.cards;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Install facts that file isolation decides on.
 */
public final class IsolateConfig {
    private IsolateConfig() {
    }

    /** The package that installed packageName, or null when it is unknown or not installed. */
    public static String getInstallerPackageName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // getInstallSourceInfo exists from API 30 (R); older releases only offer
            // getInstallerPackageName, which is deprecated from that level on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                return pm.getInstallSourceInfo(packageName).getInstallingPackageName();
            }
            return pm.getInstallerPackageName(packageName);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            // The older call reports an unknown package with IllegalArgumentException and the
            // newer one with NameNotFoundException, so both give null.
            return null;
        }
    }
}
