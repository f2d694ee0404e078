/*
 * Static helpers that encrypt a string with AES under a caller-supplied key and look up a
 * package's running process ids and installed version code through Android system services. Each
 * helper reports failure by returning null instead of throwing.
 */
package com.xiaomi.gamecenter.sdk.onlinelog;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class PackageVersions {
    public static byte[] encryptAes(String v, byte[] key) {
        try {
            // Only 16- or 32-byte keys reach the cipher; a null, empty or other-length key throws
            // here, and the catch below turns that into a null result.
            if (key == null || key.length == 0) {
                throw new IllegalArgumentException("Key is null");
            } else if (key.length == 16 || key.length == 32) {
                SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
                // Mode 1 is Cipher.ENCRYPT_MODE; the string is encoded with the platform default
                // charset before encryption.
                cipher.init(1, keySpec);
                return cipher.doFinal(v.getBytes());
            } else {
                throw new IllegalArgumentException("Key length != 16");
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static int[] getProcessIdAndUid(Context context, String pkgName) {
        if (context == null) {
            return null;
        }
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (!(am == null || am.getRunningAppProcesses() == null)) {
            // Returns {pid, uid} of the first running process whose name equals pkgName exactly;
            // null when the context, the service or the process list is absent or nothing matches.
            for (ActivityManager.RunningAppProcessInfo processInfo : am.getRunningAppProcesses()) {
                if (TextUtils.equals(pkgName, processInfo.processName)) {
                    return new int[]{processInfo.pid, processInfo.uid};
                }
            }
        }
        return null;
    }

    public static int[] getVersionInfo(Context context, String pkgName) {
        try {
            // Returns a one-element array holding versionCode; any failure, such as an unknown
            // package, yields null.
            return new int[]{context.getPackageManager().getPackageInfo(pkgName, 0).versionCode};
        } catch (Exception e) {
            return null;
        }
    }
}
