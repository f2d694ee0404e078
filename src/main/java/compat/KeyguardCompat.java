/*
 * Forwards to KeyguardManager.requestDismissKeyguard for the given activity; the callback reports
 * whether the dismissal succeeded, was cancelled or failed.
 */
package compat;

import android.app.Activity;
import android.app.KeyguardManager;

/**
 * Asks the keyguard to be dismissed on behalf of an activity.
 */
public final class KeyguardCompat {
    private KeyguardCompat() {
    }

    public static void requestDismissKeyguard(KeyguardManager keyguardManager, Activity activity, KeyguardManager.KeyguardDismissCallback callback) {
        keyguardManager.requestDismissKeyguard(activity, callback);
    }
}
