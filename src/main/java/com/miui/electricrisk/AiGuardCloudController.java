/*
 * Decides whether the AI guard feature may run on this device from a cloud flag and a device
 * blocklist, caches the verdict in its own preferences file, and shuts the feature down when the
 * verdict is negative. refreshCloudData does this on the caller's thread, while check hands a
 * CloudCheckTask to a background executor. AiGuardUtils.isAiGuardSupported reads the cached
 * verdict, not the live cloud value.
 */
package com.miui.electricrisk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.preference.PreferenceManager;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.miui.permcenter.compact.MiuiSettingsCompat;

import java.util.concurrent.Executors;

@Keep
public class AiGuardCloudController {
    private static final String DATA_KEY = "ai_guard_function_available";
    private static final String DEVICE_BLACKLIST = "deviceBlacklist";
    private static final String LOCAL_SP_FILENAME = "ai_guard_function_cloud_data";
    private static final String MODULE_KEY = "AiGuardAvailability";
    private static final String TAG = "AiGuardCloudController";
    /**
     * Built-in blocklist of Build.DEVICE names as JSON array text; it serves as the cloud default,
     * as the parse-failure fallback, and is read directly by AiGuardUtils.
     */
    static final String DEFAULT_BANNED_DEVICES = "[\"flourite\",\"lapis\",\"kunzite\",\"tornado\",\"dew\",\"organ\",\"flute\",\"taiko\",\"koto\",\"spring\",\"taiko\",\"liuqin\", \"yudi\", \"malachite\", \"amethyst\", \"beryl\", \"citrine\", \"mondrian\", \"dizi\", \"ruan\", \"xun\", \"zizhan\", \"breeze\", \"unicorn\", \"thor\", \"mayfly\", \"diting\", \"zeus\", \"cupid\", \"marble\", \"marblein\", \"ziyi\", \"garnet\", \"xig05\", \"flame\", \"blaze\", \"pearl\", \"yuechu\", \"zircon\", \"air\", \"atmos\", \"gold\", \"iron\", \"lake\", \"pond\", \"pipa\", \"daumier\", \"ingres\", \"rembrandt\", \"rubens\", \"xaga\", \"xagapro\", \"xagain\", \"ruby\", \"rubypro\", \"rubyplus\", \"dagu\", \"star\", \"mars\", \"venus\", \"redwood\", \"redwoodin\", \"lisa\", \"sky\", \"river\", \"XIG03\", \"sunstone\", \"matisse\"]";

    public static void refreshCloudData(Context context) {
        loadAndApplyCloudData(context);
    }

    public static void check(Context context) {
        // Keeps the work off the calling thread; each call creates a new executor.
        Executors.newSingleThreadExecutor().execute(new CloudCheckTask(context));
    }

    private static void loadAndApplyCloudData(Context context) {
        boolean available = loadCloudData(context);
        onCloudDataLoad(context, available);
    }

    static boolean loadCachedCloudData(Context context) {
        // Defaults to true, so until a verdict has been cached the feature counts as available.
        return context.getSharedPreferences(LOCAL_SP_FILENAME, 0).getBoolean(DATA_KEY, true);
    }

    static boolean loadCloudData(Context context) {
        // The cloud flag defaults to true when the module has no such entry.
        boolean cloudEnabled = MiuiSettingsCompat.getCloudDataBoolean(context.getContentResolver(), MODULE_KEY, DATA_KEY, true);
        Log.i(TAG, "Cloud setting is " + cloudEnabled);
        String blacklistJson = MiuiSettingsCompat.getCloudDataString(context.getContentResolver(), MODULE_KEY, DEVICE_BLACKLIST, DEFAULT_BANNED_DEVICES);
        boolean blacklisted;
        try {
            // The device is blocked only if the parsed array holds its exact name as a string
            // element; for example, on device "lapis" with the default list, blacklisted is true.
            blacklisted = JsonParser.parseString(blacklistJson).getAsJsonArray().contains(new JsonPrimitive(Build.DEVICE));
        } catch (JsonParseException unused) {
            // Malformed cloud list: fall back to the built-in one
            blacklisted = DEFAULT_BANNED_DEVICES.contains(Build.DEVICE);
        }
        // Available only when the cloud flag is on and the device is not blocked; a true cloud
        // flag with a listed device gives false.
        return cloudEnabled && !blacklisted;
    }

    private static void onCloudDataLoad(Context context, boolean available) {
        // The verdict is cached first, whatever its value, so that loadCachedCloudData sees it.
        context.getSharedPreferences(LOCAL_SP_FILENAME, 0).edit().putBoolean(DATA_KEY, available).apply();
        if (available) {
            return;
        }
        // On a negative verdict the switch is cleared in both stores that AiGuardUtils reads, then
        // the local scene service and the guard provider's service are both stopped.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("ai_guard_function_switch", false).apply();
        Settings.Secure.putInt(context.getContentResolver(), "ai_guard_function_switch", 0);
        context.stopService(new Intent(context, (Class<?>) AiGuardSceneService.class));
        context.stopService(new Intent().setComponent(ComponentName.unflattenFromString("com.miui.guardprovider/.aiguard.AiGuardService")));
    }
}
