package privacy.whitelist;

import android.content.Context;

import miui.security.SecurityManager;

/** Marks or unmarks a package as a privacy app of the given user, in the security service. */
public final class PrivacyAppHelper {
    private PrivacyAppHelper() {
    }

    public static void setPrivacyApp(Context context, String packageName, int userId, boolean isPrivacy) {
        SecurityManager securityManager = (SecurityManager) context.getSystemService("security");
        if (securityManager != null) {
            securityManager.setPrivacyApp(packageName, userId, isPrivacy);
        }
    }
}
