/*
 * A singleton that registers one receiver for battery, power-connected and screen broadcasts,
 * running on the protect handler. The receiver keeps two flags, plugged and screenOffLong, and
 * posts runnables to the handler for each event. Protection is requested only when the UI mode is
 * 1 and both flags are true. A screen-off schedules a check after SCREEN_OFF_DELAY, tagged with
 * the receiver; a screen-on removes those pending checks and clears the flag.
 */
package com.miui.fenrimex.charge.protect;

import protectmode.BaseChargeProtect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

/**
 * Intellect (night) protection, the user's protect mode 1: once the phone has been charging with
 * the screen off for half an hour, the charge is held at the protect level until the screen comes
 * on again or the charger is pulled.
 */
public class NightChargeProtectManager extends BaseChargeProtect {
    /**
     * 30 × 60 × 1000 = 1,800,000 ms.
     */
    private static final long SCREEN_OFF_DELAY = 30 * 60 * 1000L;
    private static final NightChargeProtectManager INSTANCE = new NightChargeProtectManager();
    private final ChargeStateReceiver stateReceiver = new ChargeStateReceiver();

    public static NightChargeProtectManager S() {
        return INSTANCE;
    }

    @Override
    public String getModeName() {
        return "MODE_NIGHT";
    }

    @Override
    public void start(Context context, ChargeProtectFeature.ProtectHandler handler, ProtectReminder reminder) {
        super.start(context, handler, reminder);
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        // Callbacks run on the handler's thread. ACTION_BATTERY_CHANGED is sticky, so it is
        // delivered right after registering, and screen on/off can only be received by a receiver
        // registered in code.
        context.registerReceiver(stateReceiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void applyUiMode(int uiMode) {
        super.applyUiMode(uiMode);
        // Re-evaluates with the new mode, so leaving mode 1 turns protection off even while the
        // flags stay true.
        stateReceiver.update();
    }

    public class ChargeStateReceiver extends BroadcastReceiver {
        private boolean plugged;
        private boolean screenOffLong;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Using the receiver as the token removes every pending screen-off check posted
                // with it, so a quick off-on-off restarts the 30 minutes.
                handler.removeCallbacksAndMessages(this);
                handler.post(new NightChargeUpdateRunnable(this));
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                // Timed in uptime, which does not advance in deep sleep, so the check comes after
                // 30 minutes of awake time. Each screen-off queues one more check.
                handler.postAtTime(new NightChargeCheckRunnable(this, context), this, android.os.SystemClock.uptimeMillis() + SCREEN_OFF_DELAY);
            } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
                handler.post(new NightChargeStartRunnable(this, context, intent));
            } else {
                handler.post(new NightChargeReceiverRunnable(this, context, intent));
            }
        }

        static void lambda$onReceive$0(ChargeStateReceiver receiver, Context context, Intent intent) {
            // Power connected sets plugged to true directly, without reading any extra.
            receiver.plugged = true;
            receiver.update();
        }

        static void lambda$processBatteryChanged2$1(ChargeStateReceiver receiver, Context context, Intent intent) {
            // Reads the "plugged" extra, where any nonzero plug type counts as plugged, and
            // updates only when the value changes, so frequent battery broadcasts cost nothing.
            boolean plugged = intent.getIntExtra("plugged", 0) != 0;
            if (plugged != receiver.plugged) {
                receiver.plugged = plugged;
                receiver.update();
            }
        }

        static void lambda$processScreenOn2$2(ChargeStateReceiver receiver) {
            receiver.screenOffLong = false;
            receiver.update();
        }

        static void lambda$postCheckScreenStateRunnable$3(ChargeStateReceiver receiver, Context context) {
            // The flag is set only if the screen is still off when the check runs; a screen that
            // came back on in the meantime leaves it false.
            receiver.screenOffLong = !context.getSystemService(PowerManager.class).isInteractive();
            receiver.update();
        }

        void update() {
            // For example, uiMode 1, plugged and screenOffLong give true; pulling the charger
            // makes plugged false, and the next update turns protection off.
            boolean protect = uiMode == 1 && plugged && screenOffLong;
            Log.i("NightChargeProtect", "update uiMode:" + uiMode + ",plugged:" + plugged + ",screenOffLong:" + screenOffLong);
            // setProtectActive is called only when the result differs from the current desired
            // state, so repeated events do not repeat the request.
            if (protect != getDesiredState()) {
                setProtectActive(protect);
            }
        }
    }
}
