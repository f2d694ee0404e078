package device;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Device-level switches of this app.
 */
public final class DeviceSettings {
    private DeviceSettings() {
    }

    /** Disables the package for the user (disable true) or returns it to its default state. */
    public static void setPackageEnabled(Context context, String packageName, boolean disable) {
        context.getPackageManager().setApplicationEnabledSetting(packageName, disable
                ? PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                : PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, 0);
    }
}
