/*
 * Decides whether fast charge is available and reacts to taps on the fast-charge prompt. Static
 * checks combine SDK level, device name and a vendor property for accelerated charge with the
 * smart-charge switch. create builds an instance only when either is supported, and that instance
 * registers a FastChargeReceiver until releaseIfPresent unregisters it. onNotificationClicked
 * turns a prompt action into a setting write or a charge-mode switch and then swaps or removes the
 * prompt.
 */
package fastcharge;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import analytics.carsickness.AnalyticsTracker;
import app.power.BatteryInfoProvider;
import app.fenrimex.FenriMexHelper;
import battery.health.SmartChargeWrapper;
import com.miui.common.utils.SystemPropUtils;
import flags.DebugFlags;

public class FeatureUtils {
    private final Context context;
    /**
     * Registered in the constructor with the caller's context and unregistered only through
     * releaseIfPresent.
     */
    private final FastChargeReceiver chargeCore;

    private FeatureUtils(Context context) {
        this.context = context.getApplicationContext();
        this.chargeCore = new FastChargeReceiver();
        this.chargeCore.register(context);
    }

    public static boolean isReverseQuickChargeEnabled() {
        return SystemPropUtils.getBoolean("persist.vendor.reverse.quickcharge", false);
    }

    public static boolean isAccelerateChargeSupported() {
        // Below API 26 accelerated charge is never reported, whatever the device or property.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        String device = Build.DEVICE;
        // odin counts only while the debug flag is off; the three named devices always count; any
        // other device falls back to the vendor property, default false.
        if ("odin".equals(device) && !DebugFlags.muted) {
            return true;
        }
        if ("pissarropro".equals(device) || "zeus".equals(device) || "pissarroinpro".equals(device)) {
            return true;
        }
        return SystemPropUtils.getBoolean("persist.vendor.accelerate.charge", false);
    }

    public static boolean isMiuiChargeSupported() {
        return SmartChargeWrapper.isSmartChgEnabled();
    }

    public static boolean isSupported() {
        // For example, a device without accelerate support but with smart charge on still returns
        // true.
        return isAccelerateChargeSupported() || isMiuiChargeSupported();
    }

    public static boolean isFastChargeSupported() {
        return isSupported();
    }

    public static boolean isFastChargeTipSupported() {
        return isSupported();
    }

    /** The accelerated (wired, top-speed) charge mode. */
    public static boolean isFastChargeModeSupported() {
        return isAccelerateChargeSupported();
    }

    public static boolean isWiredFastChargeSupported() {
        return isAccelerateChargeSupported();
    }

    public static boolean isTopSpeedChargeSupported() {
        return isAccelerateChargeSupported();
    }

    /** Wireless fast charge goes through the smart charge switch. */
    public static boolean isWirelessFastChargeSupported() {
        return isMiuiChargeSupported();
    }

    /**
     * Returns null when unsupported, so callers must check before use; releaseIfPresent already
     * tolerates null.
     */
    public static FeatureUtils create(Context context) {
        if (isSupported()) {
            return new FeatureUtils(context);
        }
        return null;
    }

    public static void setFastChargeEnabled(boolean enabled) {
        // Smart charge takes precedence; without it the wireless transmit speed is set to 7 when
        // enabling and 4 when disabling.
        if (isMiuiChargeSupported()) {
            SmartChargeWrapper.setSmartChg(enabled);
        } else {
            FenriMexHelper.setWirelessTxSpeed(enabled ? 7 : 4);
        }
    }

    public void onNotificationClicked(Intent intent) {
        // A null intent or one without an action is ignored.
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            String action = intent.getAction();
            Log.i("FastChargeController", "onFastChargeNotificationClicked: action=" + action);
            // A missing extra defaults to plug type 1, which takes the secure-setting path below.
            int plugType = intent.getIntExtra("plugType", 1);
            if (action.equals("com.miui.powercenter.action.TURN_ON_FAST_CHARGE")) {
                // Turning on is skipped entirely, prompt change included, when the provider
                // reports plug type 0.
                if (BatteryInfoProvider.getInstance().getPlugType() != 0) {
                    AnalyticsTracker.trackTurnOnFastChargeClick();
                    // The exit prompt replaces the enter prompt under the shared notification ID.
                    FastChargeNotifier.showExitNotification(this.context, plugType);
                    // Plug type 4 switches the charge mode directly; every other type writes
                    // key_fast_charge_enabled as 1.
                    if (plugType == 4) {
                        setFastChargeEnabled(true);
                    } else {
                        Settings.Secure.putInt(this.context.getContentResolver(), "key_fast_charge_enabled", 1);
                    }
                }
            } else if (action.equals("com.miui.powercenter.action.TURN_OFF_FAST_CHARGE")) {
                // Turning off is not gated on the current plug type and removes the prompt.
                AnalyticsTracker.trackTurnOffFastChargeClick();
                FastChargeNotifier.cancelNotification(this.context);
                if (plugType == 4) {
                    setFastChargeEnabled(false);
                } else {
                    Settings.Secure.putInt(this.context.getContentResolver(), "key_fast_charge_enabled", 0);
                }
            }
        }
    }

    private void releaseController(Context context) {
        FastChargeReceiver fastChargeReceiver = this.chargeCore;
        if (fastChargeReceiver != null) {
            fastChargeReceiver.unregister(context);
        }
    }

    public static void releaseIfPresent(FeatureUtils featureUtils, Context context) {
        if (featureUtils != null) {
            featureUtils.releaseController(context);
        }
    }
}
