/*
 * Static helper that asks PackageManager for a package's InstallSourceInfo and lets
 * NameNotFoundException propagate to the caller.
 */
package com.miui.nfcaccess;

import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageManager;

public abstract class InstallSourceManagerUtils {
    public static InstallSourceInfo getInstallSourceInfo(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        return packageManager.getInstallSourceInfo(str);
    }
}
