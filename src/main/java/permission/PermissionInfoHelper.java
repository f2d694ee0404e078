/*
 * Returns a permission's protection level via PermissionInfo.getProtection.
 */
package permission;

import android.content.pm.PermissionInfo;

public abstract class PermissionInfoHelper {
    public static int protectionOf(PermissionInfo pi) {
        return pi.getProtection();
    }
}
