/*
 * Process-wide switch for earthquake warnings, backed by Utils flags and AppSettingsPrefs. Opening
 * sets the open flag and requests a forced area update. Closing clears the flag and the stored
 * area code, then re-initialises the setting. setTopicForPush writes the same area-code key
 * together with a timestamp, so closing undoes the code part.
 */
package com.miui.earthquakewarning;

import android.content.Context;

import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.Application;

import app.settings.AppSettingsPrefs;
import miui.os.Build;

/**
 * Switches earthquake warnings on and off and keeps the push topic (the subscribed city code).
 */
public class EarthquakeWarningManager {
    private static volatile EarthquakeWarningManager sInstance;

    private EarthquakeWarningManager() {
    }

    /**
     * Double-checked locking: the volatile field publishes the finished instance to other threads,
     * and the second null check inside the lock stops two threads from both creating one.
     */
    public static EarthquakeWarningManager getInstance() {
        if (sInstance == null) {
            synchronized (EarthquakeWarningManager.class) {
                if (sInstance == null) {
                    sInstance = new EarthquakeWarningManager();
                }
            }
        }
        return sInstance;
    }

    /** The newer warning policy (its own pages and thresholds) applies in the TW region. */
    public boolean isNewEarthPolicy() {
        return "TW".equals(Build.getRegion());
    }

    public void openEarthquakeWarning(Context context) {
        Utils.setEarthquakeWarningOpen(true);
        Utils.setNeedToForceUpdateArea(true);
    }

    public void closeEarthquakeWarning() {
        // Uses the application context, so callers that hold no Context can still close warnings.
        closeEarthquakeWarning(Application.getAppContext());
    }

    public void closeEarthquakeWarning(Context context) {
        Utils.setEarthquakeWarningOpen(false);
        // The flag is turned off before the area code is cleared and before
        // initEarthquakeWarningInSetting runs, so that call sees the closed state.
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_PREVIOUS_AREA_CODE, "");
        Utils.initEarthquakeWarningInSetting(context);
    }

    /** Records the city whose warnings are pushed to this device, and when it was set. */
    public void setTopicForPush(Context context, String topic) {
        AppSettingsPrefs.putString(Constants.PREFERENCE_KEY_PREVIOUS_AREA_CODE, topic);
        AppSettingsPrefs.putLong(Constants.PREFERENCE_KEY_SET_TOPIC_TIME, System.currentTimeMillis());
    }
}
