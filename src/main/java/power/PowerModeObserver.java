/*
 * Registers at most one process-wide receiver for battery saver changes and logs the saver state
 * each time it fires. register and unregister are synchronized on the class and pair up through
 * the static field.
 */
package power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;

/**
 * Logs battery saver changes while the dock service runs, since battery saver limits the turbo
 * modes.
 */
public abstract class PowerModeObserver {
    private static final String TAG = "PowerModeObserver";
    private static BroadcastReceiver sReceiver;

    public static synchronized void register(Context context) {
        if (sReceiver != null) {
            return;
        }
        sReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The state is read from PowerManager at delivery time, not from the broadcast,
                // and is logged as false when the service is missing.
                PowerManager pm = ctx.getSystemService(PowerManager.class);
                Log.i(TAG, "power save mode: " + (pm != null && pm.isPowerSaveMode()));
            }
        };
        // The receiver is registered on the application context, so it stays registered after the
        // caller is gone, until unregister.
        ReceiverUtils.register(context.getApplicationContext(), sReceiver,
                new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED), 4);
    }

    public static synchronized void unregister(Context context) {
        if (sReceiver == null) {
            return;
        }
        try {
            context.getApplicationContext().unregisterReceiver(sReceiver);
        } catch (Exception e) {
            Log.e(TAG, "unregister: " + e);
        }
        // The field is cleared even when unregistering failed, so a later register installs a
        // fresh receiver.
        sReceiver = null;
    }
}
