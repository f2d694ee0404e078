/*
 * Listens for the USB_STATE broadcast and, each time its "connected" extra is true, asks
 * BatteryEventTracker to record the charging status; register and unregister pair up through the
 * registered flag.
 */
package app.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import tracking.BatteryEventTracker;

/**
 * Watches the USB connection of devices with the camera accessory port and reports the charging
 * status whenever a USB connection comes up.
 */
public class UsbReceiver extends BroadcastReceiver {
    private final Context context;
    private boolean registered;

    public UsbReceiver(Context context) {
        this.context = context;
    }

    public void register() {
        // RECEIVER_EXPORTED lets broadcasts from outside this app, such as the system's, reach the
        // receiver.
        context.registerReceiver(this, new IntentFilter("android.hardware.usb.action.USB_STATE"), Context.RECEIVER_EXPORTED);
        registered = true;
    }

    public void unregister() {
        // The flag turns a repeated unregister, or one without register, into a no-op instead of a
        // platform exception.
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        boolean connected = intent.getBooleanExtra("connected", false);
        Log.i("UsbReceiver", "usb connected:" + connected);
        if (connected) {
            // Uses the constructor's context, not the broadcast's; a missing extra reads as false.
            BatteryEventTracker.trackChargingStatus(context);
        }
    }
}
