/*
 * Answers whether a package's permissions are fixed by policy. It returns true only for the device
 * owner or a profile owner, and false when no DevicePolicyManager service is available.
 */
package com.miui.permcenter.compact;

import android.app.admin.DevicePolicyManager;
import android.content.Context;

/** Enterprise (device policy) rules for the permission screens. */
public class EnterpriseCompat {
    /**
     * The device or profile owner gets its permissions granted by policy, and the user may not
     * change them.
     */
    public static boolean shouldGrantPermission(Context context, String packageName) {
        DevicePolicyManager dpm = context.getSystemService(DevicePolicyManager.class);
        return dpm != null && (dpm.isDeviceOwnerApp(packageName) || dpm.isProfileOwnerApp(packageName));
    }
}
