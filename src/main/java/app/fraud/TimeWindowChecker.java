/*
 * Remembers when the network was last lost and answers whether that happened within a given span.
 * A static receiver, attached by register and removed by unregister, stores the elapsed-realtime
 * clock in shared preferences whenever a connectivity change leaves no connection. wasOffWithin
 * later compares that stored time with the clock.
 */
package app.fraud;

import logging.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.miui.common.AppContextHolder;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.TimeUnit;

public final class TimeWindowChecker {

    public static final TimeWindowChecker INSTANCE = new TimeWindowChecker();

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(intent, "intent");
            try {
                String action = intent.getAction();
                Logger.info("NetworkDetector", "onReceive: " + action);
                String action2 = intent.getAction();
                // The hash test is only a quick pre-check; equals decides, and events with a
                // connection present are only logged.
                if (action2 != null && action2.hashCode() == -1172645946 && action2.equals("android.net.conn.CONNECTIVITY_CHANGE") && !app.device2.NetworkStateUtils.isNetworkConnected(context)) {
                    TimeWindowChecker.onConnectivityLost(TimeWindowChecker.INSTANCE, context);
                }
            } catch (Exception e) {
                Logger.error("NetworkDetector", "onReceive: " + e.getMessage());
            }
        }
    };

    private TimeWindowChecker() {
    }

    /**
     * Static bridge that lets the anonymous receiver reach the private saveOffTime.
     */
    public static final void onConnectivityLost(TimeWindowChecker timeWindowChecker, Context context) {
        timeWindowChecker.saveOffTime(context);
    }

    private final void saveOffTime(Context context) {
        Logger.info("NetworkDetector", "recordEvent");
        SharedPreferences sp = context.getSharedPreferences("xsof_network_detector", 0);
        Intrinsics.checkNotNullExpressionValue(sp, "getSharedPreferences(...)");
        SharedPreferences.Editor editor = sp.edit();
        // Each loss overwrites the previous time, so only the latest drop is kept; apply updates
        // the in-memory preferences at once and disk later.
        editor.putLong("off_time", SystemClock.elapsedRealtime());
        editor.apply();
    }

    public final void register(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, intentFilter);
    }

    public final boolean wasOffWithin(long duration, TimeUnit timeUnit) {
        Intrinsics.checkNotNullParameter(timeUnit, "unit");
        Context context = AppContextHolder.getApplication();
        SharedPreferences sp = context.getSharedPreferences("xsof_network_detector", 0);
        // -1 marks that no loss has been recorded yet.
        long offTime = sp.getLong("off_time", -1L);
        if (offTime == -1) {
            return false;
        }
        // Elapsed realtime restarts at boot, so a time later than now was recorded in an earlier
        // boot.
        if (offTime > SystemClock.elapsedRealtime()) {
            return false;
        }
        // The bound is inclusive: for 5 minutes the limit is 300000 ms, so a drop stored at
        // 1000000 with the clock at 1200000 is 200000 ms ago and returns true.
        if (SystemClock.elapsedRealtime() - offTime <= timeUnit.toMillis(duration)) {
            return true;
        }
        return false;
    }

    public final void unregister(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // The receiver is one static object, so this removes the registration made by register on
        // the same context.
        context.unregisterReceiver(receiver);
    }
}
