/*
 * Reports whether the calling user is unlocked, as UserManager.isUserUnlocked returns it.
 */
package obbenex.stats;

import android.os.UserManager;

public abstract class UserUnlockChecker {
    public static boolean isUnlocked(UserManager userManager) {
        return userManager.isUserUnlocked();
    }
}
