/*
 * Registers itself for power connect and disconnect broadcasts between start and stop. Both
 * actions lead to the same BatteryEventTracker call with the stored context.
 */
package tracking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * While started, reports the charging status each time a charger is plugged in or pulled out.
 */
public class BatteryTracker extends BroadcastReceiver {
    private final Context context;
    private boolean started;

    public BatteryTracker(Context context) {
        this.context = context;
    }

    public void start() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Not exported, so other apps can't send to it, while the system's power broadcasts still
        // arrive.
        context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        started = true;
    }

    public void stop() {
        // The flag skips unregistering a receiver that isn't registered, which would otherwise
        // throw IllegalArgumentException.
        if (started) {
            context.unregisterReceiver(this);
            started = false;
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        BatteryEventTracker.trackChargingStatus(context);
    }
}
