/*
 * Static helpers for action logging and device feature checks. The feature checks ask the app-wide
 * context's PackageManager, UserManager or a system property. Antispam and isEnabled both come
 * down to the telephony feature.
 */
package com.miui.common.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Notes which function a card started. This build sends it to no statistics service; the start
 * is written to the log.
 */
public abstract class ActionStatHelper {
    private static final String TAG = "ActionStatHelper";

    public static void record(String action, Intent intent) {
        // Logged at debug level with the intent's string form.
        Log.d(TAG, "start " + action + " as " + intent);
    }

    public static void recordAction(String action, Intent intent) {
        record(action, intent);
    }

    /**
     * Whether the device can make calls (phones, and tablets with a SIM slot).
     */
    public static boolean isTelephonySupported() {
        return com.miui.securitycenter.Application.getAppContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Whether an activity answers the intent given as an intent URI. */
    public static boolean isIntentAvailable(String intentUri) {
        try {
            Intent intent = Intent.parseUri(intentUri, 0);
            // A malformed URI counts as not available. Otherwise the answer is whether any
            // activity matches the parsed intent.
            return !com.miui.securitycenter.Application.getAppContext().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
        } catch (java.net.URISyntaxException e) {
            return false;
        }
    }

    /** A second space needs a device that allows more than one user. */
    public static boolean isSecondSpaceSupported() {
        return android.os.UserManager.supportsMultipleUsers();
    }

    /** Call and message blocking needs telephony. */
    public static boolean isAntispamSupported() {
        return isTelephonySupported();
    }

    public static boolean isEnabled() {
        return isAntispamSupported();
    }

    /** The lite edition of the system, which low-memory devices run. */
    public static boolean isLiteVersion() {
        // Reads the boolean property, which is false when unset.
        return miuix.core.util.SystemProperties.getBoolean("ro.config.low_ram", false);
    }
}
