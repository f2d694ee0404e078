package com.miui.applicationlock;

import android.app.KeyguardManager;
import android.content.Context;

/** Whether the system lock screen has a password, which the lock's biometrics and the system-password option need. */
public class TransitionHelper {
    public static boolean isScreenLockOpen(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isKeyguardSecure();
    }

    public static boolean isEnabled(Context context) {
        return isScreenLockOpen(context);
    }

    public static boolean isSystemPasswordSet(Context context) {
        KeyguardManager keyguardManager = context.getSystemService(KeyguardManager.class);
        return keyguardManager != null && keyguardManager.isDeviceSecure();
    }
}
