/*
 * Static helper that returns the signingInfo field of a PackageInfo.
 */
package com.miui.nfcaccess;

import android.content.pm.PackageInfo;
import android.content.pm.SigningInfo;

public abstract class PackageInfoUtils {
    public static SigningInfo getSigningInfo(PackageInfo packageInfo) {
        return packageInfo.signingInfo;
    }
}
