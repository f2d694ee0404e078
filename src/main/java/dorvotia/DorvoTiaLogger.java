/*
 * Two static actions: logEvent writes the event number to the log and nothing else, and
 * applyDorvoTia changes four charging settings one after another.
 */
package dorvotia;

import android.content.Context;
import android.util.Log;

import battery.health.ChargeGuideHelper;
import battery.health.SmartChargeUtils;
import charge.settings.ChargeModePrefs;
import fastcharge.FeatureUtils;

/** Super wireless charging: logs the user's answers to its offer and switches it on. */
public abstract class DorvoTiaLogger {
    public static void logEvent(int event) {
        Log.i("DorvoTiaLogger", "event:" + event);
    }

    /** The wireless mode becomes top speed: silence charging off, fast charging on. */
    public static void applyDorvoTia(Context context) {
        // The context is used only by ChargeGuideHelper; the other three calls take none.
        ChargeModePrefs.setDorvoTiaMode("WIRELESS_TOPSPEED");
        SmartChargeUtils.setWirelessSilenceCharge(false);
        ChargeGuideHelper.setDorvoTiaState(context, false);
        FeatureUtils.setFastChargeEnabled(true);
    }
}
