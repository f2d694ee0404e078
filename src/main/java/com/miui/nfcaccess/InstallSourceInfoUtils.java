/*
 * Static helper that returns the installing package name from an InstallSourceInfo.
 */
package com.miui.nfcaccess;

import android.content.pm.InstallSourceInfo;

public abstract class InstallSourceInfoUtils {
    public static String getInstallingPackage(InstallSourceInfo installSourceInfo) {
        return installSourceInfo.getInstallingPackageName();
    }
}
