/*
 * Offers two independent calls on the security service. setPrivacyApp doesn't touch notifications,
 * and onPrivacyStateChanged doesn't change the privacy flag; it acts only while the shield setting
 * that PrivacySettingsHelper reads is on.
 */
package privacy.whitelist;

import android.content.Context;

import com.miui.appmanager.AppManageUtils;

import miui.security.SecurityManager;

/** Marks or unmarks a package as a privacy app of the given user, in the security service. */
public final class PrivacyAppHelper {
    private PrivacyAppHelper() {
    }

    public static void setPrivacyApp(Context context, String packageName, int userId, boolean isPrivacy) {
        // When the "security" service is unavailable, the call does nothing.
        SecurityManager securityManager = (SecurityManager) context.getSystemService("security");
        if (securityManager != null) {
            securityManager.setPrivacyApp(packageName, userId, isPrivacy);
        }
    }

    /**
     * While the privacy apps' notifications are shielded, an app made private has its
     * notifications turned off, and one no longer private gets them back.
     */
    public static void onPrivacyStateChanged(Context context, boolean isPrivacy, String packageName, int userId) {
        if (PrivacySettingsHelper.isEnabled(context)) {
            AppManageUtils.setNotificationEnabled(packageName, userId, !isPrivacy);
        }
    }
}
