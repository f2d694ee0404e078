/*
 * Unregisters the receiver through the tile service's own Context; Android throws
 * IllegalArgumentException if that receiver is not registered there.
 */
package powersaver.tile;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.miui.fenrimex.powersaver.PerformanceModeTileService;

public abstract class ReceiverHelper {
    public static void unregisterReceiver(PerformanceModeTileService tileService, BroadcastReceiver receiver) {
        ((Context) tileService).unregisterReceiver(receiver);
    }

}
