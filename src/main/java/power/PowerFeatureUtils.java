/*
 * Answers device feature questions for the power screens by reading named FeatureParser flags on
 * every call, each defaulting to false. Battery questions and power-mode changes are forwarded to
 * BatteryUtils. runUpdate pushes a switch state into a weakly held view, so a view that is gone is
 * skipped.
 */
package power;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CompoundButton;

import java.lang.ref.WeakReference;

import battery.health.BatteryUtils;
import miui.util.FeatureParser;

/**
 * Which power-centre features this device offers, read once from the device feature list, and
 * the power-mode switch.
 */
public class PowerFeatureUtils {
    private static volatile Context sContext;

    /** Keeps the application context for the later feature queries. */
    public static void init(Context context) {
        // The first non-null context wins and later calls change nothing; storing the application
        // context keeps no activity alive.
        if (sContext == null && context != null) {
            sContext = context.getApplicationContext();
        }
    }

    public static boolean isPowerFeatureSupported() {
        return FeatureParser.getBoolean("support_power_mode", false);
    }

    public static boolean isAdaptiveModeSupported() {
        return FeatureParser.getBoolean("support_adaptive_power_mode", false);
    }

    public static boolean showAdaptiveSummary() {
        return isAdaptiveModeSupported();
    }

    public static boolean isGameModeSupported() {
        return FeatureParser.getBoolean("support_game_mode", false);
    }

    public static boolean isSupportTwoDlr() {
        return FeatureParser.getBoolean("support_dual_charge", false);
    }

    public static boolean isSupportSuperPower(Context context) {
        return BatteryUtils.isExtremeEnduranceSupported();
    }

    public static boolean isBatteryDetailSupported(Context context) {
        return BatteryUtils.supportsBatteryDetails(context);
    }

    /** Large screens lay their buttons out with room below them. */
    public static boolean needExtraBottomMargin(Context context) {
        // True for size classes below large, that is small, normal and undefined (0); large and
        // xlarge give false.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) < Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** Mode 1 turns the full (ultra) saver on, 2 the plain battery saver. */
    public static void setPowerMode(Context context, int mode) {
        // Mode 2 first turns super save off, then battery saver on. Values other than 1 and 2
        // change nothing.
        if (mode == 1) {
            BatteryUtils.setSuperSaveMode(context, true, true);
        } else if (mode == 2) {
            BatteryUtils.setSuperSaveMode(context, false, true);
            BatteryUtils.setPowerSaveMode(context, true);
        }
    }

    /** Applies a switch state to the weakly held view, if it is still there. */
    public static void runUpdate(WeakReference owner, boolean enabled) {
        // get() is null once the view is collected, and then nothing happens. CompoundButton is
        // tested first because it is also a View; in the other order a switch would be enabled or
        // disabled instead of checked.
        Object target = owner.get();
        if (target instanceof CompoundButton) {
            ((CompoundButton) target).setChecked(enabled);
        } else if (target instanceof View) {
            ((View) target).setEnabled(enabled);
        }
    }
}
