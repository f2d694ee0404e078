/*
 * Looks up a package's info for a chosen user rather than for the calling one, and turns "not
 * installed" into null.
 */
package packages;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.miui.securitycenter.Application;

/**
 * Package lookups for a given user.
 */
public final class UserPackageLookup {
    /**
     * Static helpers only; no instances.
     */
    private UserPackageLookup() {
    }

    /** The package as installed for the user, or null when it is not installed there. */
    public static PackageInfo getPackageInfo(String packageName, int flags, int userId) {
        try {
            // Uses the application's package manager, so the result does not depend on the
            // caller's context.
            return Application.getInstance().getPackageManager().getPackageInfoAsUser(packageName, flags, userId);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
