/*
 * Only logs the user id that UserUtils derives from the uid, together with the service's toString,
 * under the monitor's log tag; it changes no state.
 */
package listener;

import android.util.Log;

import com.miui.common.utils.UserUtils;
import com.miui.dock.DockMonitorService;

/**
 * Foreground apps of another user (second space, work profile) than the dock monitor's own. The dock
 * is shown by the primary user's monitor only, so these are logged and left to the refresh.
 */
public class CrossUserForegroundHandler {

    public static void handleCrossUserForeground(DockMonitorService service, int uid) {
        Log.i("GlobalDock-MonitorService", "foreground app of user " + UserUtils.getUserId(uid) + " is not handled by " + service);
    }
}
