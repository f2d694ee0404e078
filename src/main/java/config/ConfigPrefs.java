/*
 * Two checks. isEnabled reads the macro flag from AppSettingsPrefs and defaults to on. The service
 * check asks the PackageManager to resolve the intent, which succeeds only if that package has a
 * matching service.
 */
package config;

import android.content.Context;
import android.content.Intent;

import app.settings.AppSettingsPrefs;

/**
 * The game macro switch of the game toolbox settings; on until the user turns it off.
 */
public class ConfigPrefs {

    public static boolean isEnabled(Context context) {
        return AppSettingsPrefs.getBoolean("key_macro_enabled", true);
    }

    /** Whether joyose's gun sight service (action "gun_sight") is there to bind. */
    public static boolean isFenviRenServiceValid(Context context) {
        Intent intent = new Intent("gun_sight").setPackage("com.xiaomi.joyose");
        return context.getPackageManager().resolveService(intent, 0) != null;
    }
}
