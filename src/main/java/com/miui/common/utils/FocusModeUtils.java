/*
 * Answers focus-mode questions from system and global settings: whether the device supports it,
 * whether it is on, and whether its time limit has passed.
 */
package com.miui.common.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public abstract class FocusModeUtils {
    private static long MILLIS_PER_MINUTE = 60000;

    public static boolean isSupportFocusMode() {
        return !"ruyi".equals(Build.DEVICE) && !DeviceUtils.isFlipDevice();
    }

    private static int getFocusLimitTime(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "misettings_focus_limit_time", 20);
    }

    public static boolean isFocusTimeLimitAllowed(Context context) {
        // True when focus mode is off or its limit has run out. The default limit of 20 is
        // 1,200,000 ms, so a mode entered 10 minutes ago with status 1 gives false. An unset entry
        // time of 0 makes the elapsed time huge, so the result is true.
        if (System.currentTimeMillis() - getKeyEnterFocusTime(context) >= ((long) getFocusLimitTime(context)) * MILLIS_PER_MINUTE || Settings.Global.getInt(context.getContentResolver(), "settings_focus_mode_status", 0) != 1) {
            return true;
        }
        return false;
    }

    private static long getKeyEnterFocusTime(Context context) {
        return Settings.System.getLong(context.getContentResolver(), "misettings_key_enter_focus_time", 0);
    }

    /** True unless focus mode is on ("settings_focus_mode_status" is 1). */
    public static boolean isFocusModeOff(Context context) {
        return Settings.Global.getInt(context.getContentResolver(), "settings_focus_mode_status", 0) != 1;
    }
}
