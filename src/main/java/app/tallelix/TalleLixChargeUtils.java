/*
 * Small static helpers: a fixed notification channel id, two checks of where the user is, and a
 * write of the current time to the app settings when charging is stopped for this charge.
 */
package app.tallelix;

import android.content.Context;

import com.miui.common.utils.DeviceUtils;
import com.miui.gamebooster.mutiwindow.ForegroundInfoManager;

import app.settings.AppSettingsPrefs;
import miui.process.ForegroundInfo;

/** Side-road charging: its notice channel, where the user is, and the record of a stop for this charge. */
abstract class TalleLixChargeUtils {
    private static final String KEY_STOP_TIME = "talle_lix_stop_this_charge_time";

    static String getChannelId() {
        return "talle_lix_charge";
    }

    /** The folded flip device shows its back screen. */
    static boolean isOnBackScreen(Context context) {
        return DeviceUtils.isFlipDeviceFolded();
    }

    static boolean isOnHomeScreen(Context context) {
        ForegroundInfo info = ForegroundInfoManager.getForegroundInfo();
        // False when no foreground info is available. Otherwise the foreground package must equal
        // the home package exactly.
        return info != null && DeviceUtils.getHomePackage().equals(info.mForegroundPackageName);
    }

    static void recordStopThisCharge(Context context) {
        AppSettingsPrefs.putLong(KEY_STOP_TIME, System.currentTimeMillis());
    }
}
