/*
 * Tracks whether a pogo connection is present and drives a one-shot charge protection response to
 * it, as a process-wide singleton. Connection state comes from a sticky broadcast read in
 * initialize, then from a registered receiver that feeds handlePogoConnectChanged. Battery levels
 * come from onBatteryChanged. On connect it schedules a delayed enable task on the main thread and
 * may trigger protection once the level reaches 79. On disconnect it cancels any pending enable,
 * posts a disable and clears the trigger latch. Support is decided from a cloud flag plus a device
 * feature check, and updateCloudData re-checks it and registers or releases the receiver when the
 * result changes.
 */
package app.garrilix;

import battery.health.BatteryUtils;
import battery.health.DeviceFeatures;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.SystemPropUtils;
import com.miui.common.utils.UserUtils;
import com.miui.fenrimex.FenriMexConfig;
import com.miui.fenrimex.charge.protect.ChargeProtectFeature;
import com.miui.fenrimex.charge.protect.ChargeProtectHelper;

import app.power.ChargeSettingsUtils;

public class GarriLixManager {
    /**
     * The sticky query and the receiver both read this action and its int extra; an extra of 1
     * means connected, and any other value or a missing extra means disconnected.
     */
    public static String pogoConnectedAction = "miui.intent.action.ACTION_POGO_CONNECTED_STATE";
    public static String pogoConnectedExtra = "miui.intent.extra.EXTRA_POGO_CONNECTED_STATE";
    public static String highTempProtectProp = "persist.vendor.battery.high.temp.protect";
    /**
     * Static, so all instances share it; initialize and the receiver write it, and applyProtect
     * reads it.
     */
    private static boolean isPogoConnected = false;
    /**
     * A single shared Runnable, so removeCallbacks in closePogoProtect matches the exact object
     * that openPogoProtect posted with a delay.
     */
    private static final Runnable openProtectTask = new EnableProtectTask();
    private final Context appContext;
    /**
     * Last level seen by onBatteryChanged while the latch was clear; handlePogoConnectChanged uses
     * it on connect, because no fresh level arrives with that event.
     */
    private int batteryLevel;
    private Handler handler;
    private boolean isPogoSupported;
    /**
     * One-shot latch: once set, applyProtect stops firing and onBatteryChanged stops recording
     * levels until resetProtect clears it.
     */
    private boolean protectTriggered = false;
    private boolean receiverRegistered;

    private final BroadcastReceiver pogoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            StringBuilder sb = new StringBuilder();
            sb.append("onReceive: ");
            sb.append(intent.getAction());
            Log.i("SmartChargeManager", sb.toString());

            if (GarriLixManager.pogoConnectedAction.equals(intent.getAction())) {
                // A missing extra reads as 0 and so counts as disconnected.
                boolean isConnect = intent.getIntExtra(GarriLixManager.pogoConnectedExtra, 0) == 1;
                GarriLixManager.setPogoConnected(isConnect);
                GarriLixManager.updateConnectState(GarriLixManager.this, GarriLixManager.isPogoConnectedState());
            }
        }
    };
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance.
     */
    private static volatile GarriLixManager sInstance;

    static void updateConnectState(GarriLixManager manager, boolean isConnected) {
        manager.handlePogoConnectChanged(isConnected);
    }

    static boolean isPogoConnectedState() {
        return isPogoConnected;
    }

    static void setPogoConnected(boolean connected) {
        isPogoConnected = connected;
    }

    public static void enableChargeProtect() {
        startChargeProtect();
    }

    public static void disableChargeProtect() {
        stopChargeProtect();
    }

    private GarriLixManager(Context context) {
        // Posted tasks run on the main thread, whichever thread schedules them.
        this.handler = new Handler(Looper.getMainLooper());
        this.appContext = context.getApplicationContext();
    }

    /**
     * The context is only used on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public static GarriLixManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (GarriLixManager.class) {
                if (sInstance == null) {
                    sInstance = new GarriLixManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Holding the monitor keeps connect and disconnect handling from interleaving with initialize,
     * registerReceiver and releaseReceiver, which lock the same object.
     */
    private void handlePogoConnectChanged(boolean isConnect) {
        synchronized (this) {
            if (this.isPogoSupported) {
                StringBuilder sb = new StringBuilder();
                sb.append("handlePogoConnectChanged: isConnect=");
                sb.append(isConnect);
                Log.i("SmartChargeManager", sb.toString());

                // Disconnect clears the latch and posts the disable task. Connect schedules the
                // enable task and checks the stored level right away.
                if (!isConnect) {
                    resetProtect();
                } else {
                    openPogoProtect();
                    applyProtect(this.batteryLevel);
                }
            }
        }
    }

    private void closePogoProtect() {
        // 仅持有者用户才允许执行。
        if (!UserUtils.isOwnerUser()) {
            Log.i("SmartChargeManager", "closePogoProtect user is not owner\uff01\uff01");
            return;
        }

        // Cancelling the pending delayed enable before posting the disable means a disconnect
        // within 3000 ms of a connect never lets the enable run after the disable.
        this.handler.removeCallbacks(openProtectTask);
        this.handler.post(new DisableProtectTask());
    }

    private void resetProtect() {
        // Clearing the latch here lets a later connect or battery update trigger protection again.
        this.protectTriggered = false;
        closePogoProtect();
        ChargeSettingsUtils.onPogoProtectReset(this.appContext);
    }

    private void openPogoProtect() {
        // 仅持有者用户才允许执行。
        if (!UserUtils.isOwnerUser()) {
            Log.i("SmartChargeManager", "openPogoProtect user is not owner\uff01\uff01");
            return;
        }

        // The enable is only scheduled when smart charging is off, and it runs 3000 ms later
        // unless closePogoProtect removes it first.
        if (!ChargeProtectFeature.isSmartChargeEnabled()) {
            this.handler.postDelayed(openProtectTask, 3000);
        }
    }

    private boolean shouldProtect(int level) {
        // For example, level 78 gives false, and level 79 gives true unless the latch is already
        // set.
        return level >= 79 && !this.protectTriggered;
    }

    private void applyProtect(int level) {
        // All three must hold: connected, not suppressed by config, and a level of at least 79
        // with the latch clear. Setting the latch makes this fire at most once per reset.
        if (isPogoConnected && !FenriMexConfig.isPogoProtectSuppressed() && shouldProtect(level)) {
            this.protectTriggered = true;
            ChargeSettingsUtils.onPogoProtectTriggered(this.appContext);
        }
    }

    public void initialize() {
        synchronized (this) {
            this.isPogoSupported = isPogoSupportedByCloud();
            // Passing a null receiver only returns the last sticky broadcast for the action, or
            // null if there is none. Nothing is registered here.
            Intent pogoState = this.appContext.registerReceiver(null, new IntentFilter(pogoConnectedAction));
            isPogoConnected = pogoState != null && pogoState.getIntExtra(pogoConnectedExtra, 0) == 1;

            // This reset runs even when pogo support is off, as long as the device feature reports
            // active and no connection is present.
            if (!isPogoConnected && DeviceFeatures.isHighTempProtectActive()) {
                resetProtect();
            }

            if (this.isPogoSupported) {
                if (isPogoConnected) {
                    Log.i("SmartChargeManager", "initialize : pogopin is connected, open protect");
                    openPogoProtect();
                }
                // The receiver is only registered when support is on, so unsupported devices never
                // get live connection events.
                registerReceiver();
            } else {
                Log.i("SmartChargeManager", "initialize: skip, device not support pogo charge protection.");
            }
        }
    }

    private void registerReceiver() {
        synchronized (this) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(pogoConnectedAction);

            try {
                // The flag prevents a second registration, and it is only set after the register
                // call returns. A failure is logged, and the flag stays false so a later call can
                // retry.
                if (!this.receiverRegistered) {
                    ReceiverUtils.registerReceiver(this.appContext, this.pogoReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    this.receiverRegistered = true;
                }
            } catch (Exception e) {
                Log.e("SmartChargeManager", "initBroadcastReceiver: ", e);
            }
        }
    }

    public static boolean isPogoSupportedByCloud() {
        StringBuilder sb = new StringBuilder();
        sb.append("cloud control param enable state is ");
        sb.append(FenriMexConfig.isPogoPelviBexEnabled());
        sb.append(" device support pogo state : ");
        // The logged device value comes from the system property, while the returned result uses
        // DeviceFeatures.isHighTempProtectActive(); true needs that and the cloud flag together.
        sb.append(SystemPropUtils.getBoolean(highTempProtectProp, false));
        Log.i("SmartChargeManager", sb.toString());
        return FenriMexConfig.isPogoPelviBexEnabled() && DeviceFeatures.isHighTempProtectActive();
    }

    public void onBatteryChanged(int oldLevel, int newLevel) {
        // Updates are ignored while unsupported or after triggering, so batteryLevel keeps the
        // last level seen before the latch was set.
        if (this.isPogoSupported) {
            if (!this.protectTriggered) {
                this.batteryLevel = newLevel;
                StringBuilder sb = new StringBuilder();
                sb.append("Battery changed from ");
                sb.append(oldLevel);
                sb.append(" to ");
                sb.append(newLevel);
                sb.append("\tisPogoConnected=");
                sb.append(isPogoConnected);
                Log.i("SmartChargeManager", sb.toString());

                applyProtect(newLevel);
            }
        }
    }

    public void releaseReceiver() {
        synchronized (this) {
            try {
                // Only unregisters what registerReceiver recorded; an exception is logged, and the
                // flag then stays true.
                if (this.receiverRegistered) {
                    this.appContext.unregisterReceiver(this.pogoReceiver);
                    this.receiverRegistered = false;
                }
            } catch (Exception e) {
                Log.e("SmartChargeManager", "release: ", e);
            }
        }
    }

    private static void stopChargeProtect() {
        // The disable path passes 0 and the enable path passes 1 to the same helper.
        ChargeProtectHelper.setNightChargingState(0);
    }

    private static void startChargeProtect() {
        ChargeProtectHelper.setNightChargingState(1);
    }

    public void updateCloudData() {
        boolean isSupported = isPogoSupportedByCloud();
        // Acts only when the combined support result changes. The branch below then depends on the
        // cloud flag alone, not on the combined result.
        if (this.isPogoSupported != isSupported) {
            this.isPogoSupported = isSupported;

            if (!FenriMexConfig.isPogoPelviBexEnabled()) {
                resetProtect();
                releaseReceiver();
            } else {
                registerReceiver();
            }

            StringBuilder sb = new StringBuilder();
            sb.append("updatePogoPinCloudData:");
            sb.append(this.isPogoSupported);
            Log.i("SmartChargeManager", sb.toString());
        }
    }
}
