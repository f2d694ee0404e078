/*
 * Turns two activities on or off through the package manager according to device feature checks.
 * Exceptions are logged and swallowed, so calling these methods never throws to the caller.
 */
package app.shield;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.miui.dock.settings.DockSettingsActivity;
import com.miui.soltezo.ui.WelcomActivity;

import device.DeviceStateUtils;

public abstract class ComponentShield {
    // State 1 = enabled, 2 = disabled; flag 1 = don't kill the app.
    public static void shieldGameBox(Context context) {
        try {
            // The activity is enabled (1) only when SolteZo is supported; otherwise it is disabled
            // (2).
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, WelcomActivity.class), !DeviceFeatureSupport.isSolteZoSupported() ? 2 : 1, 1);
        } catch (Exception e) {
            Log.e("FunctionShieldUtils", "shieldGameBox: ", e);
        }
    }

    public static void shieldDockSettings(Context context) {
        try {
            // The activity is enabled if either check passes. For example, if isSupported is false
            // and isDockSettingsSupported is true, the state is 1. It is disabled only when both
            // checks fail.
            context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, DockSettingsActivity.class), (DeviceStateUtils.isSupported() || DeviceFeatureSupport.isDockSettingsSupported()) ? 1 : 2, 1);
        } catch (Exception e) {
            Log.e("FunctionShieldUtils", "shieldGameBox: ", e);
        }
    }
}
