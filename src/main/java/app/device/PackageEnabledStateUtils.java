/*
 * Maps a package's enabled setting to a yes/no answer and back; every state other than the two
 * disabled ones, including the default, counts as enabled.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Whether a package is switched on (not disabled) on this device, and switching it.
 */
public abstract class PackageEnabledStateUtils {
    public static boolean isPackageEnabled(Context context, String packageName) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(packageName);
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (IllegalArgumentException e) {
            // An unknown package name makes the lookup throw and reads as not enabled.
            return false;
        }
    }

    public static void setPackageEnabled(Context context, String packageName, boolean started) {
        try {
            // Enabling restores the default state, so the manifest's own setting applies again,
            // instead of forcing enabled.
            context.getPackageManager().setApplicationEnabledSetting(packageName, started
                    ? PackageManager.COMPONENT_ENABLED_STATE_DEFAULT
                    : PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER, 0);
        } catch (Exception e) {
            // Not allowed for this app: the state stays as it is.
        }
    }
}
