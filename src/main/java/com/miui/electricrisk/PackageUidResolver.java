package com.miui.electricrisk;

import android.content.pm.PackageManager;

/**
 * Returns a package's uid from PackageManager, with the String argument as the package name and
 * the int as flags, and throws NameNotFoundException when no such package is found.
 */
public abstract class PackageUidResolver {
    public static int getUid(final PackageManager packageManager, final String uid, final int packageName) throws PackageManager.NameNotFoundException {
        return packageManager.getPackageUid(uid, packageName);
    }
}
