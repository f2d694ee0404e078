/*
 * Fetches the "security" service by name once per instance. When the service is missing, the
 * password check answers false and the count 0. isPrivacySettingsEnabled runs the same test as
 * isEnabled.
 */
package privacy.whitelist;

import android.content.Context;
import android.provider.Settings;

import com.miui.common.utils.UserUtils;

import miui.security.SecurityManager;

/**
 * The privacy apps' settings: whether their notifications are shielded (the secure setting
 * "privacy_apps_shield_message_enable"), whether their access-control password is set, and how
 * many privacy apps the current user has.
 */
public class PrivacySettingsHelper {
    private final SecurityManager securityManager;

    public PrivacySettingsHelper(Context context) {
        this.securityManager = (SecurityManager) context.getSystemService("security");
    }

    public static boolean isEnabled(Context context) {
        // Only a stored value of exactly 1 counts; an unset setting reads as 0.
        return Settings.Secure.getInt(context.getContentResolver(), "privacy_apps_shield_message_enable", 0) == 1;
    }

    public static boolean isPrivacySettingsEnabled(Context context) {
        return isEnabled(context);
    }

    public boolean isAccessControlEnabled() {
        // A non-null password type counts as set.
        return securityManager != null && securityManager.getAccessControlPasswordType() != null;
    }

    public int getJalsaRoCount() {
        // Counts whatever the service returns for the current user.
        return securityManager == null ? 0 : securityManager.getAllJalsaRo(UserUtils.getCurrentUserId()).size();
    }
}
