/*
 * Turns a battery-changed broadcast into charge warnings: the receiver registered in the
 * constructor feeds handleAction, which queues handleBatteryChanged on TaskScheduler. An NTC alarm
 * value of 1 raises MODE_NTC through the callback when device support, the cloud switch and
 * shouldShow all agree. Any other value falls through to the battery-error extra, which records an
 * error state and dispatches MODE_CHARGE on a match. show keeps a warning count and timestamp in
 * ChargeWarningSettings.
 */
package app.charge;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import battery.health.BatteryUtils;
import battery.health.ChargeGuideHelper;

import com.miui.fenrimex.FenriMexConfig;

import app.battery.ChargingWarningReceiver;
import melveNo.TaskScheduler;
import powersaver.tile.ChargeWarningSettings;

public final class NtcChargeWarning extends BaseChargeWarning {
    public static final Companion Companion = new Companion();
    private final ChargingWarningReceiver receiver;
    /**
     * Read once at construction, so a change in NTC support after this object exists is not seen.
     */
    private final boolean supportNtc;

    public static final class Companion {
        private Companion() {
        }
    }

    public NtcChargeWarning(Context ctx, ChargeWarningManager.WarningCallback listener) {
        super(ctx, listener);

        ChargingWarningReceiver chargingReceiver = new ChargingWarningReceiver();
        this.receiver = chargingReceiver;
        this.supportNtc = BatteryUtils.isNtcSupported();

        chargingReceiver.register(this.context, "miui.intent.action.MIUI_PC_BATTERY_CHANGED");
        chargingReceiver.setCallback((context, intent) -> handleAction(intent));
    }

    public final void handleAction(Intent intent) {
        String action = intent.getAction();
        Log.d("BaseChargeWarning", "check action " + action + ", supportNtc:" + supportNtc);
        // Even with zero delay the work is posted as a scheduler task instead of running inside
        // the receiver callback.
        TaskScheduler.getInstance().postDelayed(() -> handleBatteryChanged(intent), 0L);
    }

    void handleBatteryChanged(Intent intent) {
        if (!"miui.intent.action.MIUI_PC_BATTERY_CHANGED".equals(intent.getAction())) {
            return;
        }
        int ntcAlarm = intent.getIntExtra("miui.intent.extra.EXTRA_NTC_ALARM", -1);
        boolean cloudNtcEnable = FenriMexConfig.isCloudNtcEnabled();
        Log.i("BaseChargeWarning", "checkPortNTC status:" + ntcAlarm + ",cloudNtcEnable:" + cloudNtcEnable);
        if (ntcAlarm == 1) {
            if (supportNtc && cloudNtcEnable && shouldShow("MODE_NTC")) {
                callback.onWarning("MODE_NTC");
            }
            // Returning here means an alarm broadcast never reaches the battery-error check, even
            // when the NTC warning itself was suppressed.
            return;
        }
        String battError = intent.getStringExtra("miui.intent.extra.EXTRA_BATT_ERROR");
        if (battError != null) {
            Log.i("BaseChargeWarning", "miui.intent.extra.EXTRA_BATT_ERROR:" + battError);
            boolean errorCodeMatched = "-999".equals(battError);
            // Any non-null error text updates the state, clearing it when the text is not -999; a
            // missing extra leaves the previous state as it was.
            ChargeGuideHelper.setChargeBatteryErrorState(errorCodeMatched);
            if (errorCodeMatched) {
                ChargeWarningManager.dispatch(ChargeWarningManager.getInstance(), "MODE_CHARGE");
            }
        } else {
            Log.i("BaseChargeWarning", "miui.intent.extra.EXTRA_BATT_ERROR is null!");
        }
    }

    @Override
    public void show() {
        long currentTime = System.currentTimeMillis();
        // Restart the daily count when the last warning is more than a day old.
        if (Math.abs((double) (currentTime - ChargeWarningSettings.getChargingHotWarningTime())) > ((double) 86400000)) {
            ChargeWarningSettings.setChargingHotWarningDayTimes(1);
        } else {
            ChargeWarningSettings.setChargingHotWarningDayTimes(ChargeWarningSettings.getChargingHotWarningDayTimes() + 1);
        }
        ChargeWarningSettings.setChargingHotWarningTime(System.currentTimeMillis());
    }
}
