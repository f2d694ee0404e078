/*
 * Listens for Bluetooth ACL connect and disconnect broadcasts. For devices that
 * BluetoothDeviceChecker classes as game devices, it binds or unbinds the joystick game-center
 * service and reports game enter or exit. Registration state lives in static fields: one shared
 * receiver instance, a registered flag, a retrying flag, and the package name later sent with the
 * enter event. Companion.registerReceiver must succeed before any broadcasts arrive. unregister
 * resets every flag so registration can happen again.
 */
package app.soltezo.bluetooth;

import melveNo.TaskScheduler;

import kotlin.jvm.internal.Intrinsics;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.soltezo.utils.BluetoothDeviceChecker;
import com.miui.soltezo.utils.JoystickGameCenterProxy;

public final class BluetoothConnectionReceiver extends BroadcastReceiver {
    public static final Companion Companion = new Companion();
    private static BluetoothConnectionReceiver receiver = null;
    private static boolean registered = false;
    private static boolean retrying = false;
    /**
     * Package name sent with sendGameEnter; it is set on each registration attempt that gets past
     * the registered check.
     */
    private static String packageName = "";

    public static final class Companion {
        private Companion() {
        }

        /**
         * Static entry point, also used by RegisterReceiverTask for the retry.
         */
        public static void register(final Context context, final String packageName) {
            doRegister(context, packageName);
        }

        private static final void doRegister(Context context, String packageName) {
            Companion.registerReceiver(context, packageName);
        }

        public final void registerReceiver(Context context, String packageName) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(packageName, "packageName");
            // A call made while already registered returns early and does not update packageName.
            if (BluetoothConnectionReceiver.isRegistered()) {
                return;
            }
            BluetoothConnectionReceiver.packageName = packageName;
            // An existing receiver instance is reused; a new one is created on first registration
            // or after unregister has cleared it.
            if (BluetoothConnectionReceiver.getReceiver() == null) {
                BluetoothConnectionReceiver.setReceiver(new BluetoothConnectionReceiver());
            }
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
            filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
            try {
                ReceiverUtils.registerReceiver(context, BluetoothConnectionReceiver.receiver, filter, 2);
                BluetoothConnectionReceiver.setRegistered(true);
                BluetoothConnectionReceiver.setRetrying(false);
                Log.i("O88GBroadcastReceiver", "O88GBroadcastReceiver registered");
            } catch (Exception e) {
                // A single retry is posted to the main thread before giving up.
                if (!BluetoothConnectionReceiver.isRetrying()) {
                    BluetoothConnectionReceiver.setRetrying(true);
                    Log.w("O88GBroadcastReceiver", "Retrying to register receiver... ");
                    // The retry runs later on the main looper, so this call returns before knowing
                    // whether registration succeeded.
                    new Handler(Looper.getMainLooper()).post(new RegisterReceiverTask(context, packageName));
                    return;
                }
                // Reached when the retried attempt also fails. Clearing the flag gives a later
                // register call its own retry again, while the receiver stays unregistered.
                BluetoothConnectionReceiver.setRetrying(false);
                Log.e("O88GBroadcastReceiver", "Exceeded max retries for receiver registration");
            }
        }

        public final void unregister(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Does nothing when not registered. If unregisterReceiver throws, the error is logged
            // and all state stays as it was, so the receiver still counts as registered.
            if (BluetoothConnectionReceiver.isRegistered() && BluetoothConnectionReceiver.getReceiver() != null) {
                try {
                    context.unregisterReceiver(BluetoothConnectionReceiver.receiver);
                    Log.i("O88GBroadcastReceiver", "O88GBroadcastReceiver unregistered");
                    BluetoothConnectionReceiver.setRegistered(false);
                    BluetoothConnectionReceiver.setReceiver(null);
                    BluetoothConnectionReceiver.setRetrying(false);
                } catch (Exception e) {
                    Log.e("O88GBroadcastReceiver", "Receiver unregister error: ", e);
                }
            }
        }
    }

    public static final boolean isRetrying() {
        return retrying;
    }

    public static final BluetoothConnectionReceiver getReceiver() {
        return receiver;
    }

    public static final boolean isRegistered() {
        return registered;
    }

    public static final void setRetrying(boolean value) {
        retrying = value;
    }

    public static final void setReceiver(BluetoothConnectionReceiver value) {
        receiver = value;
    }

    public static final void setPackageName(String str) {
        packageName = str;
    }

    public static final void setRegistered(boolean value) {
        registered = value;
    }

    private static final void handleConnectionEvent(final Context context, final BluetoothDevice device, final String action) {
        boolean isGameDevice = BluetoothDeviceChecker.INSTANCE.isGameDevice(context, device);
        // Binding happens only on a game-device connect while unbound, and unbinding only on a
        // game-device disconnect while bound, so repeated events of one kind do nothing further.
        if (Intrinsics.areEqual(action, "android.bluetooth.device.action.ACL_CONNECTED")) {
            if (isGameDevice && !JoystickGameCenterProxy.INSTANCE.isBound()) {
                JoystickGameCenterProxy.INSTANCE.bindService();
                JoystickGameCenterProxy.sendGameEnter(packageName);
            }
        } else if (Intrinsics.areEqual(action, "android.bluetooth.device.action.ACL_DISCONNECTED") && isGameDevice && JoystickGameCenterProxy.INSTANCE.isBound()) {
            JoystickGameCenterProxy.sendGameExit();
            JoystickGameCenterProxy.INSTANCE.unbindGameCenterService();
        }
    }

    public void onReceive(Context context, Intent intent) {
        // Broadcasts without a device extra are ignored; the rest are handed to TaskScheduler's
        // runLight instead of being handled inside onReceive.
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
        if (device != null) {
            TaskScheduler.getInstance().runLight(() -> handleConnectionEvent(context, device, action));
        }
    }
}
