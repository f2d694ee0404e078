/*
 * Sends and listens for dock events inside the app's own package, guarding both directions with
 * the dock event permission. Two notify methods broadcast a status change or a mode change;
 * register and unregister attach a caller's receiver to the status and predict-list actions.
 * Failures are logged or swallowed, never thrown.
 */
package app.util4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;


public abstract class DockBroadcastUtils {

    public static void notifyDockLocationChanged(Context context) {
        try {
            Intent fsIntent = new Intent("dock_app_status_changed");
            // Limiting delivery to this package and requiring the permission means only receivers
            // here that hold it get the event.
            fsIntent.setPackage(context.getPackageName());
            context.sendBroadcast(fsIntent, "com.miui.dock.permission.DOCK_EVENT");
        } catch (Exception e) {
            Log.e("DockBroadcastUtils", "notifyDockLocationChanged: ", e);
        }
    }
    public static void notifyDockModeChanged(Context context, int currentMode) {
        try {
            Intent intent = new Intent("com.miui.dock.DOCK_MODE_CHANGED");
            // The mode travels under "mode"; "isExit" is always sent as true.
            intent.putExtra("mode", currentMode);
            intent.putExtra("isExit", true);
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent,"com.miui.dock.permission.DOCK_EVENT");
        } catch (Exception e) {
            Log.e("DockBroadcastUtils", "notifyDockLocationChanged: ", e);
        }
    }

    public static void registerDockReceiver(Context context, BroadcastReceiver queryListReceiver) {
        try {
            IntentFilter filters = new IntentFilter();
            filters.addAction("dock_app_status_changed");
            filters.addAction("com.miui.action.UPDATE_PREDICT_LIST");
            // Exported so other apps may send, but only senders holding the dock permission are
            // delivered; the null scheduler runs onReceive on the main thread.
            context.registerReceiver(queryListReceiver, filters, "com.miui.dock.permission.DOCK_EVENT", null,
                    Context.RECEIVER_EXPORTED);
        } catch (Exception ignored) {
        }
    }
    public static void unregisterDockReceiver(Context context, BroadcastReceiver queryListReceiver) {
        try {
            // Unregistering a receiver that was never registered throws, which is swallowed here,
            // so repeated calls are harmless.
            context.unregisterReceiver(queryListReceiver);
        } catch (Exception ignored) {
        }
    }

}
