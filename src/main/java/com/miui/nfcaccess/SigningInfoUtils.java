/*
 * Static helper that returns the APK content signers recorded in a SigningInfo.
 */
package com.miui.nfcaccess;

import android.content.pm.Signature;
import android.content.pm.SigningInfo;

public abstract class SigningInfoUtils {
    public static Signature[] getApkSigners(SigningInfo signingInfo) {
        return signingInfo.getApkContentsSigners();
    }
}
