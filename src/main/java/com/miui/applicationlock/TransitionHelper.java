/*
 * The activity immediately starts PrivacyAndAppLockManageActivity and finishes, so it never shows
 * anything itself. The static helpers ask KeyguardManager about the lock screen's security without
 * touching this activity.
 */
package com.miui.applicationlock;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The app lock's entry for the "transition" action: it passes on to the manage home. Its static
 * helpers tell whether the system lock screen has a password, which the lock's biometrics and the
 * system-password option need.
 */
public class TransitionHelper extends Activity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        startActivity(new Intent(this, PrivacyAndAppLockManageActivity.class));
        finish();
    }

    public static boolean isScreenLockOpen(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // isKeyguardSecure is also true when only a locked SIM card secures the keyguard.
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public static boolean isEnabled(Context context) {
        // This gives the same answer as isScreenLockOpen.
        return isScreenLockOpen(context);
    }

    public static boolean isSystemPasswordSet(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        // isDeviceSecure counts only a PIN, pattern or password and ignores SIM locks.
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
