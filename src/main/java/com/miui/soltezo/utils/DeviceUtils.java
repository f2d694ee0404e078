/*
 * Groups static device checks built on FeatureParser, Build fields, system resources and the
 * default locale. It also holds a volatile flag toggled by register and unregister. isXringVendor
 * depends on getVendor, and DeviceFeatures depends on isAndroid12OrLater.
 */
package com.miui.soltezo.utils;

import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

import com.miui.common.utils.ConfigUtils;
import miui.util.FeatureParser;

public abstract class DeviceUtils {
    /**
     * Returns the FeatureParser value unchanged after logging it; isXringVendor compares it with
     * TextUtils.equals, so a null result yields false.
     */
    public static String getVendor() {
        String string = FeatureParser.getString("vendor");
        Log.d("DeviceUtils", "vendor is " + string);
        return string;
    }

    public static boolean isAndroid12OrLater() {
        // R is API 30, so only API 31 and higher return true.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.R;
    }

    /**
     * Volatile so that a set or clear made on one thread is seen by the others.
     */
    private static volatile boolean sVideoDeviceRegistered;

    /** Marks the video toolbox's device state as followed while video turbo runs. */
    public static void register(android.content.Context context) {
        // The context argument is not used, and calling this twice leaves the same state.
        sVideoDeviceRegistered = true;
        Log.d("DeviceUtils", "register video device state");
    }

    public static void unregister(android.content.Context context) {
        // Only clears and logs when the flag is set, so repeated unregister calls log at most
        // once.
        if (sVideoDeviceRegistered) {
            sVideoDeviceRegistered = false;
            Log.d("DeviceUtils", "unregister video device state");
        }
    }

    public static boolean isNotElishOrEnuma() {
        return !ConfigUtils.matchesDevice("elish", "enuma");
    }

    public static boolean isTaoyao() {
        return TextUtils.equals(Build.DEVICE, "taoyao");
    }

    public static boolean isMonaOrZijin() {
        // Exact, case-sensitive match against the two device codenames.
        if (TextUtils.equals(Build.DEVICE, "mona") || TextUtils.equals(Build.DEVICE, "zijin")) {
            return true;
        }
        return false;
    }

    public static boolean isRefactorBrightnessPolicy() {
        // getIdentifier returns 0 when the resource does not exist; checking for that avoids
        // Resources.NotFoundException and gives false.
        int identifier = Resources.getSystem().getIdentifier("config_refactor_brightness_policy", "bool", "android");
        if (identifier > 0) {
            return Resources.getSystem().getBoolean(identifier);
        }
        return false;
    }

    public static boolean isSystemLanguageEnglish() {
        String language = Locale.getDefault().getLanguage();
        // Compares only the language code, ignoring case, so any English region such as en-GB also
        // counts.
        boolean equalsIgnoreCase = "en".equalsIgnoreCase(language);
        Log.d("DeviceUtils", "isSystemLanguageEnglish isEnglish: " + equalsIgnoreCase + ", language: " + language);
        return equalsIgnoreCase;
    }

    public static boolean isXringVendor() {
        return TextUtils.equals(getVendor(), "xring");
    }

    /** The video box's hang-up listening (audio on with the screen off). */
    public static boolean isHangupListeningSupported() {
        return FeatureParser.getBoolean("support_hangup_listening", false);
    }
}
