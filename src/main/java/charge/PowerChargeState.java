/*
 * Static queries about charging. Most read a FeatureParser flag with its own default. The cycle
 * count comes from the sticky battery broadcast. The permission helpers keep grants per package
 * and code in the charge_permission preferences. checkSupport, checkPermission and
 * requestPermission use 0 for yes and -1 for no.
 */
package charge;

import android.content.Context;
import android.os.BatteryManager;

import com.miui.securitycenter.Application;

import miui.util.FeatureParser;

/** What charging and power modes this device offers, and battery facts from the platform. */
public class PowerChargeState {
    public static boolean isPowerSaveSupported() {
        // The only flag here that defaults to true, so power save counts as supported unless the
        // device says otherwise.
        return FeatureParser.getBoolean("support_power_save", true);
    }

    public static boolean isPerformanceModeSupported() {
        return FeatureParser.getBoolean("support_performance_mode", false);
    }

    public static boolean isSupportWiredCharge() {
        return FeatureParser.getBoolean("support_wired_quick_charge", false);
    }

    public static boolean isBatteryRecordSupported() {
        // A reported count of 0 still counts as supported; only the -1 fallback reads as
        // unsupported.
        return getCycleCount() >= 0;
    }

    /** Charge cycles counted by the platform, -1 where it doesn't report them. */
    public static int getCycleCount() {
        // Registering a null receiver registers nothing and returns the current sticky
        // ACTION_BATTERY_CHANGED intent, or null when none has been sent.
        android.content.Intent intent = Application.getInstance().registerReceiver(null,
                new android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED));
        // A missing intent and a missing extra both give -1.
        return intent == null ? -1 : intent.getIntExtra(BatteryManager.EXTRA_CYCLE_COUNT, -1);
    }

    /** The mode the device starts in. */
    public static String getDefaultModeName() {
        return "balancedMode";
    }

    public static boolean isEnabled() {
        return FeatureParser.getBoolean("support_charge_reminder", false);
    }

    public static boolean isActive() {
        return FeatureParser.getBoolean("support_battery_health", false);
    }

    /**
     * The charge features' runtime permission (code 3007) lives in the system's permission
     * service; 0 means it is there. Without that service the check reports it missing (-1), and
     * the permission flow stops there.
     */
    public static int checkSupport(Context context, String packageName, int code) {
        return context.getPackageManager().resolveContentProvider("com.lbe.security.miui", 0) != null ? 0 : -1;
    }

    /** 0 when the package holds the permission. */
    public static int checkPermission(Context context, String packageName, int code) {
        // The key is the package name with the code appended, so package p with code 3007 reads
        // key p3007. A key that was never written reads as false, giving -1.
        return context.getSharedPreferences("charge_permission", 0).getBoolean(packageName + code, false) ? 0 : -1;
    }

    /** Records that the package asked for the permission; the permission service grants it. */
    public static void requestPermission(Context context, String packageName, int code) {
        // apply writes to disk asynchronously, but the in-memory preferences hold the new value at
        // once, so a checkPermission right after returns 0.
        context.getSharedPreferences("charge_permission", 0).edit().putBoolean(packageName + code, true).apply();
    }
}
