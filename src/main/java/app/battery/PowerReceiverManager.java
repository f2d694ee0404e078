/*
 * Keeps one process-wide manager that owns several battery and charging broadcast receivers and a
 * battery tracker; registerAll creates them and destroy tears them down in the same order. Most
 * parts are created only when a device feature check passes, so their fields stay null otherwise
 * and the unregister and listener methods skip null. The charge receiver is always created, can be
 * fed intents directly through dispatchIntent, and takes listeners only after
 * registerChargeReceiver has run.
 */
package app.battery;

import battery.health.BatteryUtils;
import battery.health.DeviceFeatures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;
import com.miui.securitycenter.Application;

import app.power.ChargeSettingsUtils;
import app.power.UsbReceiver;
import app.power.reminder.ChargerBatteryReceiver;
import app.power.reminder.PowerCommonPermissionReceiver;
import fastcharge.FastChargeReceiver;
import fastcharge.FeatureUtils;
import analytics.carsickness.AnalyticsTracker;
import tracking.BatteryTracker;

public class PowerReceiverManager {
    /**
     * Set only when isSupported() passes; while it is null, setFullChargeListener and
     * unregisterFullChargeReceiver do nothing.
     */
    private PowerCommonPermissionReceiver fullChargeReceiver;
    private ChargerBatteryReceiver chargeReceiver;
    private BatteryTracker batteryTracker;
    private Context context;
    /**
     * Recorded on each registerChargeReceiver call and decides whether the full-charge navigation
     * action joins that receiver's filter.
     */
    private boolean chargeProtectEnabled;

    private UsbReceiver usbReceiver;
    private BroadcastReceiver highFpsReceiver;

    private PowerReceiverManager(Context context) {
        // The application context is stored, so the long-lived singleton holds no shorter-lived
        // context such as an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Holder idiom: the instance is built when this class first initializes, on the first
     * getInstance call, and JVM class initialization runs it once.
     */
    private static class InstanceHolder {

        private static PowerReceiverManager instance = new PowerReceiverManager(Application.I());

        static PowerReceiverManager get() {
            return instance;
        }
    }

    public static PowerReceiverManager getInstance() {
        synchronized (PowerReceiverManager.class) {
            return InstanceHolder.get();
        }
    }

    /**
     * True if any one of the four device or feature checks holds.
     */
    private static boolean isSupported() {
        return DeviceFeatures.isAuroraModel()
                || DeviceFeatures.isPerceptualChargingSupported()
                || FeatureUtils.isReverseQuickChargeEnabled()
                || DeviceFeatures.isOtgDisabledInCold();
    }

    private void registerFullChargeReceiver() {
        if (isSupported()) {
            fullChargeReceiver = new PowerCommonPermissionReceiver(context);
            fullChargeReceiver.registerBatteryReceiver();
        }
    }

    /**
     * The USB receiver exists only when isPolaroidEnabled is true; otherwise the field stays null
     * and unregisterUsbReceiver skips it.
     */
    private void registerUsbReceiver() {
        if (!DeviceFeatures.isPolaroidEnabled()) {
            Log.i("PowerReceiverManager", "registerPowerUsbReceiver not support");
            return;
        }
        usbReceiver = new UsbReceiver(context);
        usbReceiver.register();
    }

    private void unregisterFullChargeReceiver() {
        if (fullChargeReceiver != null) {
            fullChargeReceiver.unregisterBatteryReceiver();
        }
    }

    private void unregisterUsbReceiver() {
        if (usbReceiver != null) {
            usbReceiver.unregister();
        }
    }

    public void registerAll() {
        registerHighFpsReceiver();
        registerBatteryTracker();
        registerFullChargeReceiver();
        registerChargeReceiver();
        registerUsbReceiver();
    }

    /**
     * Passes the intent straight to the charge receiver's onBatteryChanged without a broadcast; it
     * is a no-op until registerChargeReceiver has run.
     */
    public void dispatchIntent(Intent intent) {
        if (chargeReceiver != null) {
            chargeReceiver.onBatteryChanged(intent);
        }
    }

    /**
     * The filter always holds the power-center dialog action; the full-charge and low-temperature
     * fast-charge actions are added only when their feature checks pass.
     */
    public void registerChargeReceiver() {
        chargeReceiver = new ChargerBatteryReceiver(context);

        IntentFilter filter = new IntentFilter();
        chargeProtectEnabled = ChargeProtectHelper.isProtectAvailable();
        if (chargeProtectEnabled)
            filter.addAction("miui.intent.action.ACTION_FULL_CHARGE_NAVIGATION");

        if (DeviceFeatures.isSmartChargeSupported())
            filter.addAction("miui.intent.action.ACTION_LOW_TEMP_FAST_CHARGING");

        filter.addAction("miui.intent.action.ACTION_POWER_CENTER_DIALOG");

        // Registers through ReceiverUtils with a permission name and a null handler.
        ReceiverUtils.registerReceiver(context, chargeReceiver, filter, "com.xiaomi.permission.miuibatteryintelligence", null, 2);
    }

    public void registerBatteryTracker() {
        // The tracker is created and started only on devices reported as special.
        if (DeviceFeatures.isSpecialDevice()) {
            batteryTracker = new BatteryTracker(context);
            batteryTracker.start();
        }
    }

    public void registerHighFpsReceiver() {
        if (!BatteryUtils.isHighFpsNotifySupported() || context == null) {
            return;
        }
        highFpsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String str = intent.getAction();
                // Other actions are ignored, although the filter registers only this one.
                if ("com.miui.powerkeeper.action.HIGH_FPS_NOTIFY".equals(str)) {
                    // The skip flag is checked first, so a skipped event neither shows a
                    // notification nor moves the stored time.
                    if (FenriMexConfig.shouldSkipHighFpsNotify())
                        return;

                    // notify at most once every 48 hours
                    if (System.currentTimeMillis() - FenriMexConfig.getLastHighFpsNotifyTime() > 172800000L) {
                        ChargeSettingsUtils.showHighFpsNotification(context);
                        FenriMexConfig.setLastHighFpsNotifyTime(System.currentTimeMillis());
                        AnalyticsTracker.trackHighFpsEvent("notify");
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.miui.powerkeeper.action.HIGH_FPS_NOTIFY");
        ReceiverUtils.registerReceiver(context, highFpsReceiver, filter, "com.miui.powerkeeper.permission.POWER_NOTIFY", null, 2);
    }

    /**
     * Does nothing if the charge receiver has not been created yet, so call it after registerAll
     * or registerChargeReceiver.
     */
    public void setChargeListener(IntentCallback c) {
        if (chargeReceiver != null) {
            chargeReceiver.addPowerOnListener(c);
        }
    }

    public void setFullChargeListener(FastChargeReceiver.ModeChangeListener listener) {
        if (fullChargeReceiver != null) {
            fullChargeReceiver.setCallback(listener);
        }
    }

    /**
     * Unregisters through the context directly and does not clear the field.
     */
    public void unregisterChargeReceiver() {
        if (chargeReceiver != null) {
            context.unregisterReceiver(chargeReceiver);
        }
    }

    public void stopBatteryTracker() {
        if (batteryTracker != null) {
            batteryTracker.stop();
        }
    }

    public void unregisterHighFpsReceiver() {
        if (context != null && highFpsReceiver != null) {
            context.unregisterReceiver(highFpsReceiver);
        }
    }

    /**
     * Tears down in the same order that registerAll sets up, and each step skips parts that were
     * never created.
     */
    public void destroy() {
        unregisterHighFpsReceiver();
        stopBatteryTracker();
        unregisterFullChargeReceiver();
        unregisterChargeReceiver();
        unregisterUsbReceiver();
    }

    /**
     * Callback that gets the context and intent; handed to the charge receiver through
     * setChargeListener.
     */
    public interface IntentCallback {
        void onReceive(Context c, Intent i);
    }
}
