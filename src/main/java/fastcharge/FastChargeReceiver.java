/*
 * Listens for quick-charge-type, power-disconnected and shutdown broadcasts, handles each on the
 * BatteryInfoProvider handler, and keeps the secure setting key_fast_charge_enabled,
 * FenriMexConfig and the charging notification in step with them. register must be called first:
 * it stores the context, registers the receiver and a content observer on that setting, posts an
 * initial state push and, on perceptual-charging devices, hands this receiver to
 * PowerReceiverManager as its full-charge listener. A state push runs a StateChangeTask through
 * AsyncExecutor, which writes the state to a thermal sysfs file and, where supported, to a
 * firmware charge path. unregister removes the receiver and observer again.
 */
package fastcharge;

import battery.health.BatteryStateUtils;
import battery.health.BatteryUtils;
import battery.health.DeviceFeatures;
import app.battery.PowerReceiverManager;
import app.power.BatteryInfoProvider;
import charge.settings.ChargeModePrefs;
import com.miui.common.utils.AsyncExecutor;
import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.FenriMexConfig;
import reflect.ReflectionUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

public class FastChargeReceiver extends BroadcastReceiver {
    private static final String TAG = "FastChargeReceiver";

    /**
     * Saved by register; until then isFastChargeEnabled reports false and tasks posted by
     * handleModeChange carry a null context, which handleStateChanged ignores.
     */
    private Context context;

    /**
     * Cached copy of the setting, refreshed by initFastMode and by the observer; handleModeChange
     * drops mode changes while it is false.
     */
    private boolean fastMode = false;
    /**
     * Pairs register with unregister so the receiver and observer are added or removed only once
     * per pair of calls.
     */
    private boolean registered = false;
    private int pendingMode = 0;
    /**
     * Created lazily on the first registration and reused after later re-registrations.
     */
    private ContentObserver stateObserver;

    /**
     * Static entry points that let other code forward a mode change or a state change into the
     * instance.
     */
    public static void dispatchModeChange(FastChargeReceiver receiver, int mode) {
        receiver.handleModeChange(mode);
    }

    public static void dispatchStateChange(FastChargeReceiver receiver, Context context, int mode) {
        receiver.applyStateChange(context, mode);
    }

    /**
     * Enabled only when the setting holds exactly 1; a missing entry or any other value reads as
     * off.
     */
    private boolean isFastChargeEnabled() {
        if (context == null) {
            return false;
        }
        return Settings.Secure.getInt(context.getContentResolver(), "key_fast_charge_enabled", 0) == 1;
    }

    /**
     * Mode -1 makes notifyBspFastCharge fall back to its default value rather than a specific
     * mode.
     */
    private void notifyDefault(Context context) {
        postStateTask(context, -1);
    }

    /**
     * Each task captures this receiver, the given context and the mode at the moment of posting.
     */
    private void postStateTask(Context context, int mode) {
        AsyncExecutor.execute(new StateChangeTask(this, context, mode));
    }

    private void handlePowerConnected(Context context, Intent intent) {
        // Both extras default to 0 when absent, and such a powerMax is later rejected: wireless
        // needs more than 79, and wired stops at the powerMax check below.
        int type = intent.getIntExtra("miui.intent.extra.quick_charge_type", 0);
        int powerMax = intent.getIntExtra("miui.intent.extra.POWER_MAX", 0);
        boolean isInCharging = BatteryUtils.isCharging(context);
        Log.i(TAG, "pc fastcharge receive fastcharge broadcast! type is " + type + " powerMax: " + powerMax + " isInCharging " + isInCharging);
        // Nothing is recorded if the battery is no longer charging when the broadcast is handled.
        if (!isInCharging) {
            return;
        }
        int plugType = BatteryInfoProvider.getInstance().getPlugType();
        boolean isSupported;
        // 4 wireless charging.
        Log.i(TAG, "handlePowerConnected: BATTERY_PLUGGED_WIRELESS=" + 4);
        // Wireless qualifies on power alone, e.g. powerMax 80 passes and 79 does not; wired also
        // checks the quick-charge type.
        if (plugType == 4) {
            isSupported = isHighPower(powerMax);
        } else {
            isSupported = isPowerSupported(type, powerMax);
        }
        Log.i(TAG, "handlePowerConnected: plugType=" + plugType + "\tisPowerSupport=" + isSupported);
        if (!isSupported)
            return;
        // Connection and power are saved before the notification check, so they are kept even when
        // notifications are disabled.
        FenriMexConfig.setFastChargeConnected(true);
        FenriMexConfig.setFastChargePowerMax(powerMax);
        if (!FenriMexConfig.isFastChargeNotificationEnabled()) {
            Log.i(TAG, "pc fastcharge handlePowerConnected noti disabled return");
            return;
        }
        // Each top-speed mode counts only for its own plug kind: the wired mode for non-wireless
        // plugs, the DorvoTia mode for wireless.
        boolean isWiredOptTopSpeedMode = plugType != 4
                && "WIRED_TOP_SPEED_FAST".equals(ChargeModePrefs.getWiredChargeMode());
        boolean isWirelessTopSpeedMode = plugType == 4
                && "WIRELESS_TOPSPEED".equals(ChargeModePrefs.getDorvoTiaMode());
        // 无线, 有线 非极速充电时才会弹出进入极速的广播
        if (!isWiredOptTopSpeedMode && !isWirelessTopSpeedMode) {
            int currentLevel = BatteryUtils.getBatteryLevel(context);
            int levelThat = FenriMexConfig.getFastChargeLevelThreshold();
            // The enter prompt is shown only at or below the threshold, e.g. with threshold 80 a
            // level of 80 continues and 81 returns.
            if (currentLevel > levelThat) {
                Log.i(TAG, "pc fastcharge handlePowerConnected currentLevel is " + currentLevel + " levelThreshold is " + levelThat + " return");
                return;
            }
            if (powerMax <= 0) {
                return;
            }
            FastChargeNotifier.showEnterNotification(context, powerMax, plugType);
        } else {
            int batteryPercent = BatteryUtils.getBatteryLevel(context);
            Log.i(TAG, "FastChargeEnabledDefault true, show exit notification batteryPercent: " + batteryPercent);
            // At 100 percent nothing is shown; below it any existing notification is cancelled
            // before the exit notification is posted.
            if (batteryPercent < 100) {
                FastChargeNotifier.cancelNotification(context);
                FastChargeNotifier.showExitNotification(context, plugType);
                // 有线充电默认极速充电时，通知固件
                if (isWiredOptTopSpeedMode) {
                    notifyFirmwareFastCharge(true);
                }
            }
        }
    }

    /**
     * Clears the saved connection state and resets the setting to the enabled-by-default value;
     * stateObserver watches that key, so the write can also trigger its onChange.
     */
    private void handlePowerDisconnected(Context context) {
        Log.i(TAG, "pc fastcharge receive broadcast " + "android.intent.action.ACTION_POWER_DISCONNECTED");
        FenriMexConfig.setFastChargeConnected(false);
        FenriMexConfig.setFastChargePowerMax(0);
        FastChargeNotifier.cancelNotification(context);
        Settings.Secure.putInt(context.getContentResolver(), "key_fast_charge_enabled", FenriMexConfig.isFastChargeEnabledByDefault() ? 1 : 0);
        boolean isWirelessFastCharge = "WIRELESS_TOPSPEED".equals(ChargeModePrefs.getDorvoTiaMode());
        // The feature flag follows only whether the DorvoTia mode is WIRELESS_TOPSPEED, regardless
        // of the wired mode.
        FeatureUtils.setFastChargeEnabled(isWirelessFastCharge);
        // 设备支持时，通知bsp, fw
        if (DeviceFeatures.isPerceptualChargingSupported()) {
            notifyDefault(context);
        }
    }

    private void handleShutdown(Context context) {
        Log.i(TAG, "pc fastcharge receive broadcast " + "android.intent.action.ACTION_SHUTDOWN");
        // Resets the same config and setting as a disconnect, but only while still charging, and
        // without cancelling the notification or notifying BSP or firmware.
        boolean isPowerConnected = BatteryUtils.isCharging(context);
        if (isPowerConnected) {
            FenriMexConfig.setFastChargeConnected(false);
            FenriMexConfig.setFastChargePowerMax(0);
            Settings.Secure.putInt(context.getContentResolver(), "key_fast_charge_enabled", FenriMexConfig.isFastChargeEnabledByDefault() ? 1 : 0);
        }
    }

    private void registerObserver(Context context) {
        if (stateObserver == null) {
            // Runs on the main looper; re-reads the setting into fastMode and pushes the new state
            // with the default mode.
            stateObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    fastMode = isFastChargeEnabled();
                    Log.i(TAG, "onChange isInFastMode:" + fastMode);
                    notifyDefault(context);
                }
            };
        }
        // Watches only the exact key URI, not descendants; unregister removes it.
        context.getContentResolver().registerContentObserver(Settings.Secure.getUriFor("key_fast_charge_enabled"), false, stateObserver);
    }

    /**
     * On unsupported devices fastMode keeps its last value and no full-charge listener is
     * installed.
     */
    private void initFastMode() {
        if (!DeviceFeatures.isPerceptualChargingSupported()) {
            return;
        }
        fastMode = isFastChargeEnabled();
        PowerReceiverManager.getInstance().setFullChargeListener(new FastChargeListenerImpl(this));
    }

    /**
     * Same check as isFastChargeEnabled but with a caller-supplied context, so it works without an
     * instance.
     */
    public static boolean isFastChargeEnabledIn(Context context) {
        return Settings.Secure.getInt(context.getContentResolver(), "key_fast_charge_enabled", 0) == 1;
    }

    public interface ModeChangeListener {
        void onModeChanged(int mode);
    }

    /**
     * Does nothing if not registered; the flag is cleared first, so a second call is a no-op.
     */
    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(this);
            if (stateObserver != null) {
                context.getContentResolver().unregisterContentObserver(stateObserver);
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        // Needed because switching on a null String below would throw NullPointerException.
        if (TextUtils.isEmpty(action)) {
            Log.e(TAG, "onReceive: action is null!!!");
            return;
        }

        // All handling runs on the BatteryInfoProvider handler; if it has none, the broadcast is
        // dropped.
        if (BatteryInfoProvider.getInstance().getHandler() != null) {
            BatteryInfoProvider.getInstance().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    switch (action) {
                        case "android.intent.action.ACTION_POWER_DISCONNECTED":
                            handlePowerDisconnected(context);
                            break;
                        case "miui.intent.action.ACTION_QUICK_CHARGE_TYPE":
                            handlePowerConnected(context, intent);
                            break;
                        case "android.intent.action.ACTION_SHUTDOWN":
                            handleShutdown(context);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public void register(Context context) {
        // Updated on every call, even when already registered.
        this.context = context;
        if (!registered) {
            registered = true;

            final IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("miui.intent.action.ACTION_QUICK_CHARGE_TYPE");
            intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
            intentFilter.addAction("android.intent.action.ACTION_SHUTDOWN");
            ReceiverUtils.registerReceiver(context, this, intentFilter, 2);

            registerObserver(context);
            // Pushes the current setting once at start, without waiting for a change to reach the
            // observer.
            notifyDefault(context);
            initFastMode();
        }
    }

    /**
     * Both checks must pass: type 4 or higher and, on Android S or later, powerMax at least 67;
     * e.g. type 4 with powerMax 66 on S is rejected, while before S powerMax is ignored.
     */
    private static boolean isPowerSupported(int fastChargeType, int powerMax) {
        // powerMax is only supported on Android S and later
        boolean isBelowFastChargeType120W = fastChargeType < 4;
        boolean isBelowFastChargeType67W =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && powerMax < 67;
        if (isBelowFastChargeType120W || isBelowFastChargeType67W) {
            Log.w(TAG, "handlePowerConnected: isBelowFastChargeType120W=" +
                    isBelowFastChargeType120W + "\tisBelowFastChargeType67W=" + isBelowFastChargeType67W);
            return false;
        }
        return true;
    }

    private static boolean isHighPower(int powerMax) {
        return powerMax > 79;
    }

    private void applyStateChange(Context context, int mode) {
        handleStateChanged(context, mode);
    }


    /**
     * Called through the static dispatchers; mode changes are forwarded only while the setting was
     * last seen as enabled.
     */
    private void handleModeChange(int mode) {
        if (!fastMode) {
            Log.i(TAG, "modeChange not fastMode return!!!");
            return;
        }
        postStateTask(context, mode);
    }

    /**
     * The setting alone decides on or off; the mode only selects the value written to BSP.
     */
    private void handleStateChanged(Context context, int mode) {
        if (context == null) {
            return;
        }
        boolean fastChargeEnabled = isFastChargeEnabled();
        Log.i(TAG, "handleFastChargeStateChanged: fastChargeState=" + fastChargeEnabled);
        notifyBspFastCharge(fastChargeEnabled, mode);
        notifyFirmwareFastCharge(fastChargeEnabled);
    }

    /**
     * Writes 0 when disabled; otherwise the mode as text, or 8 when the mode is -1. E.g. enabled
     * with mode 3 writes 3, enabled with -1 writes 8.
     */
    private void notifyBspFastCharge(boolean enabled, int sicMode) {
        String fastChargeValue = sicMode != -1 ? String.valueOf(sicMode) : "8";
        String chargeStateVale = enabled ? fastChargeValue : "0";
        BatteryStateUtils.writeFile(
                "/sys/class/thermal/thermal_message/charger_temp", chargeStateVale, false);
        Log.i(TAG, "notifyFastChargeStateToBsp: state:" + enabled + ",sicMode:" + sicMode + ",fastChargeValue:" + fastChargeValue);
    }

    /**
     * Returns early unless low fast charge is supported; otherwise calls setMiChargePath with
     * sport_mode and 1 or 0 on the IMiCharge instance through reflection, logging any exception
     * instead of throwing.
     */
    public static void notifyFirmwareFastCharge(boolean enabled) {
        try {
            final boolean supportChargeSlow = BatteryUtils.isLowFastChargeSupported();
            Log.i(TAG, "notifyWiredFastChargeStateToFw: supportLowFastCharge" + supportChargeSlow);
            if (!supportChargeSlow) {
                return;
            }
            final String setValue = enabled ? "1" : "0";
            boolean result = ((Boolean) ReflectionUtils.invokeMethod(ReflectionUtils.invokeStaticMethod(Class.forName("miui.util.IMiCharge"), "getInstance", null),
                    Boolean.class, "setMiChargePath", new Class[]{String.class, String.class}, "sport_mode",
                    setValue));
            Log.i(TAG, "notifiFwFastCharge: " + result + ",setValue =" + setValue);
        } catch (Exception e) {
            Log.e(TAG, "notifiFwFastCharge: ", e);
        }
    }

    /**
     * Package-private counterpart of dispatchModeChange.
     */
    static void notifyModeChange(FastChargeReceiver receiver, int mode) {
        receiver.handleModeChange(mode);
    }

    /** Applies a fast-charge state change off the main thread. */
    private static final class StateChangeTask implements Runnable {
        /**
         * Final fields fix the values at post time, so a later register with another context does
         * not change a queued task.
         */
        private final FastChargeReceiver receiver;
        private final Context context;
        private final int mode;

        StateChangeTask(FastChargeReceiver receiver, Context context, int mode) {
            this.receiver = receiver;
            this.context = context;
            this.mode = mode;
        }

        @Override
        public void run() {
            receiver.applyStateChange(context, mode);
        }
    }
}
