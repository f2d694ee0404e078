/*
 * Raises and clears the port-moisture (LPD) warning from the moisture-detection broadcast. The
 * receiver, registered in the constructor, posts each status to the battery info handler.
 * checkMoisture first looks at StatusReporter's active time: if that time is valid and less than
 * 30 days old, it only sets the LPD restrict state to "0". Otherwise it respects the cloud switch
 * and the shared frequency limit, then either asks the manager through the callback to show
 * MODE_LPD or dismisses an active warning once status is no longer 1. show() keeps the per-day
 * counters that shouldShow reads.
 */
package app.charge;

import battery.health.ChargeGuideHelper;
import battery.health.DateTextUtils;
import battery.health.StatusReporter;

import app.power.BatteryInfoProvider;

import powersaver.tile.ChargeWarningSettings;

import com.miui.common.utils.ReceiverUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class LpdChargeWarning extends BaseChargeWarning {
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("miui.intent.action.ACTION_MOISTURE_DET".equals(intent.getAction())) {
                // A missing extra gives status 0, which takes the dismiss path below.
                int status = intent.getIntExtra("miui.intent.extra.EXTRA_MOISTURE_DET", 0);
                StringBuilder sb = new StringBuilder();
                sb.append("action = ");
                sb.append(intent.getAction());
                sb.append(", status = ");
                sb.append(status);
                Log.i("LpdChargeWarning", sb.toString());
                scheduleMoistureCheck(LpdChargeWarning.this, context, status);
            }
        }
    };

    public LpdChargeWarning(Context context, ChargeWarningManager.WarningCallback warningCallback) {
        super(context, warningCallback);
        registerReceiver();
    }

    /**
     * Runs the check at once on the caller's thread, unlike the broadcast path, which is queued
     * through postCheck.
     */
    public static void onMoistureStatus(LpdChargeWarning receiver, Context context, int status) {
        receiver.checkMoisture(context, status);
    }

    static void scheduleMoistureCheck(LpdChargeWarning warning, Context context, int status) {
        warning.postCheck(context, status);
    }

    private void postCheck(Context context, int status) {
        // A zero delay still queues the check, so it runs on the handler's thread rather than
        // inside onReceive.
        BatteryInfoProvider.getInstance().getHandler().postDelayed(() -> checkMoisture(context, status), 0L);
    }

    private void checkMoisture(Context context, int status) {
        long lastPluggedInTime = StatusReporter.resolveActiveTime(context);
        StringBuilder sb = new StringBuilder();
        sb.append("userActiveTime:");
        sb.append(lastPluggedInTime);
        Log.i("LpdChargeWarning", sb.toString());

        // Active within the last 30 days
        boolean isWithinThreshold = Math.max(System.currentTimeMillis(), ChargeWarningSettings.getLpdLastCloudShowTime()) - lastPluggedInTime < 2592000000L;

        // The 30-day window is measured back from the later of now and the last cloud show time;
        // for example, an active time 10 days before that point stops the check here.
        if (StatusReporter.isValidTime(lastPluggedInTime) && isWithinThreshold) {
            ChargeGuideHelper.updateLpdRestrictState("0");
            return;
        }

        boolean isPortDampEnable = DateTextUtils.isPortDampEnabled();
        // With the cloud switch off no warning is raised, but an active one is still dismissed
        // once status leaves 1.
        if (!isPortDampEnable) {
            StringBuilder sb1 = new StringBuilder();
            sb1.append("cloud limit,portDampEnable:");
            sb1.append(isPortDampEnable);
            Log.i("LpdChargeWarning", sb1.toString());
            if (status != 1 && active) {
                ChargeWarningManager.getInstance().dismissWarning("MODE_LPD");
            }
            return;
        }

        if (status == 1) {
            boolean canShow = shouldShow("MODE_LPD");
            if (!canShow) {
                StringBuilder sb2 = new StringBuilder();
                sb2.append("frequency limit,frequencyCanShow:");
                sb2.append(canShow);
                Log.i("LpdChargeWarning", sb2.toString());
                return;
            }

            // The callback leads to the manager's switchMode, which calls show() and opens the
            // screen.
            if (callback != null) {
                callback.onWarning("MODE_LPD");
            }
        } else {
            if (active) {
                ChargeWarningManager.getInstance().dismissWarning("MODE_LPD");
            }
        }
    }

    @Override
    public void show() {
        // Example: a last port show 30 hours ago resets the count to 1; one 5 hours ago raises 1
        // to 2, after which shouldShow blocks further LPD shows until 24 hours have passed.
        if (Math.abs(System.currentTimeMillis() - ChargeWarningSettings.getPortShowTime()) > 86400000) {
            ChargeWarningSettings.setPortDampDayCount(1);
        } else {
            ChargeWarningSettings.setPortDampDayCount(ChargeWarningSettings.getPortDampDayCount() + 1);
        }
        ChargeWarningSettings.setPortShowTime(System.currentTimeMillis());
        Log.i("LpdChargeWarning", "showCountAdd: ");
    }

    public void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("miui.intent.action.ACTION_MOISTURE_DET");
        ReceiverUtils.registerReceiver(context, receiver, intentFilter, 2);
        Log.i("LpdChargeWarning", "init: registerReceiver");
    }
}
