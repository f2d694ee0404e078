/*
 * Runnable that repeats BluetoothConnectionReceiver registration using the context and package
 * name captured when it was built; the receiver posts it to the main looper as its single retry.
 */
package app.soltezo.bluetooth;

import android.content.Context;

public final class RegisterReceiverTask implements Runnable {
    public final Context context;
    public final String packageName;

    public RegisterReceiverTask(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public final void run() {
        BluetoothConnectionReceiver.Companion.register(this.context, this.packageName);
    }
}
