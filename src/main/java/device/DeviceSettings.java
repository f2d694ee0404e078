/*
 * Holds one static writer for a per-package secure setting; the private constructor keeps the
 * class from being instantiated.
 */
package device;

import android.content.Context;
import android.provider.Settings;

/**
 * Device-level switches of this app.
 */
public final class DeviceSettings {
    private DeviceSettings() {
    }

    /**
     * Turns the device's personalized recommendations for the package off (disable true) or on,
     * kept in the secure setting "<package>_recommend_disabled"; the package itself stays enabled.
     */
    public static void setPackageEnabled(Context context, String packageName, boolean disable) {
        // The key is the package name plus a fixed suffix, so "com.a" with disable true stores 1
        // under "com.a_recommend_disabled", and false stores 0.
        Settings.Secure.putInt(context.getContentResolver(), packageName + "_recommend_disabled", disable ? 1 : 0);
    }
}
