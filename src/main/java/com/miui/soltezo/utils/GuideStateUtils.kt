/*
 * Stores two values in AppSettingsPrefs. onGuideShown should run once per display, since each call
 * both increments the counter and overwrites the last-shown time with the wall clock.
 */
package com.miui.soltezo.utils

import app.settings.AppSettingsPrefs

/**
 * Bookkeeping of the casual mode guide: how many times it was shown and when it was shown last.
 */
class GuideStateUtils {
    companion object {
        private const val KEY_SHOW_COUNT = "gb_casual_guide_show_count"
        private const val KEY_LAST_SHOWN = "gb_casual_guide_last_shown"

        fun onGuideShown() {
            AppSettingsPrefs.putInt(KEY_SHOW_COUNT, AppSettingsPrefs.getInt(KEY_SHOW_COUNT, 0) + 1)
            AppSettingsPrefs.putLong(KEY_LAST_SHOWN, System.currentTimeMillis())
        }
    }
}
