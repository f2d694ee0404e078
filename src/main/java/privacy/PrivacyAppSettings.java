/*
 * Stores each package's switch as a long, 1 or 0, under "app_enabled_" plus the package name; for
 * package com.a the key is "app_enabled_com.a".
 */
package privacy;

import android.content.Context;

/** Per-app enabled switch of the privacy settings, kept in the privacy preferences. */
public abstract class PrivacyAppSettings extends PrivacyPrefs {

    public static void setAppEnabled(Context context, String pkg, boolean enabled) {
        putLong(context, "app_enabled_" + pkg, enabled ? 1 : 0);
    }
}
