/*
 * Builds a localized battery-endurance string ("hours" plus "minutes") from a remaining-time
 * system property. A static timestamp throttles it, and callers set that timestamp through
 * setLastUpdateTime. getEnduranceText never updates the timestamp itself. Because the timestamp
 * starts at 0, the first call always passes the interval check.
 */
package com.miui.soltezo.utils;

import android.content.Context;
import android.util.Log;

import java.util.Locale;

import com.miui.common.utils.SystemPropUtils;
import com.miui.securitycenter.R;

public abstract class BatteryUtils {
    private static final String TAG = "BatteryUtils";
    private static long lastUpdateTime = 0;

    public static String getEnduranceText(Context context) {
        // Returns an empty string while no more than 300000 ms (five minutes) have passed since
        // the last recorded update, e.g. a timestamp set 299 s ago.
        if (System.currentTimeMillis() - lastUpdateTime <= 300000) {
            Log.i(TAG, "getCompEnduranceText: Insufficient interval time");
            return "";
        }
        int remainTime = getRemainTime();
        if (remainTime <= 0) {
            Log.i(TAG, "getCompEnduranceText: invalid remain time");
            return "";
        }
        // The value is split as minutes: 135 gives 2 hours and 15 minutes, and each part picks its
        // own plural form.
        int remainHours = remainTime / 60;
        int remainMins = remainTime % 60;
        String hoursStr = context.getResources().getQuantityString(R.plurals.small_minutes_hours, remainHours, new Object[]{Integer.valueOf(remainHours)});
        String minsStr = context.getResources().getQuantityString(R.plurals.small_minutes_mins, remainMins, new Object[]{Integer.valueOf(remainMins)});
        return String.format(Locale.getDefault(), context.getResources().getString(R.string.perform_endurance_time), new Object[]{hoursStr, minsStr});
    }

    public static int getRemainTime() {
        // Yields -1 when the property is absent, which getEnduranceText rejects as invalid.
        return SystemPropUtils.getInt("persist.sys.power.scene.bat.life", -1);
    }

    public static boolean isFuelGaugeEnabled() {
        // Only the exact value 1 counts as enabled; a missing property defaults to 0.
        return SystemPropUtils.getInt("persist.sys.power.fuel.gauge", 0) == 1;
    }

    public static void setLastUpdateTime(long time) {
        lastUpdateTime = time;
    }
}
