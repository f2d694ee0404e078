/*
 * Starts the dock monitoring service in two ways. One path starts it for the current context, but
 * only when the device supports the dock and the setting enables it. The other path starts it for
 * a given user, and only when it is not already running for that user. The running check scans
 * every service reported by ActivityManager and matches the DockMonitorService class name together
 * with the user derived from each service's uid. Start failures are caught and dropped, so callers
 * get no signal when the service did not start.
 */
package dock.quickapp;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.dock.DockMonitorService;

import java.util.List;

import device.DeviceStateUtils;
import collection.CollectionUtils2;
import constants.DockSettingsStore;

public abstract class DockServiceManager {
    private static boolean isDockServiceRunning(Context context, int userId) {
        ComponentName componentName;
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> infos = am.getRunningServices(Integer.MAX_VALUE);
        if (CollectionUtils2.isEmpty(infos)) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : infos) {
            // A match needs a non-null info and component, the exact DockMonitorService class
            // name, and an owning user equal to userId; the same service running under another
            // user's uid does not count.
            if (!(info == null || (componentName = info.service) == null || !TextUtils.equals(componentName.getClassName(), DockMonitorService.class.getName()) || UserUtils.getUserId(info.uid) != userId)) {
                return true;
            }
        }
        Log.i("GlobalDockManager", "DockMonitorService " + userId + " is not running!");
        return false;
    }

    public static void startDockService(Context context) {
        if (!DeviceStateUtils.isDockSupported()) {
            Log.i("GlobalDockManager", "start dock service failed, reason: dock not support on this rom!!!");
        } else if (!DockSettingsStore.isDockEnabled(context)) {
            Log.i("GlobalDockManager", "start dock service failed, reason: dock status is false!!!");
        } else {
            try {
                context.startService(new Intent(context, DockMonitorService.class));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unlike startDockService, this skips the dock-support and enabled checks and only avoids
     * starting a second instance for the same user.
     */
    public static void startDockServiceForUser(Context context, int userId) {
        if (!isDockServiceRunning(context, userId)) {
            try {
                ReceiverUtils.startServiceAsUser(context, new Intent(context, DockMonitorService.class), UserUtils.getUserHandle(userId));
            } catch (Exception e) {
            }
        }
    }
}
