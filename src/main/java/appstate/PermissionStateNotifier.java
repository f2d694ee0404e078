/*
 * Ends the background processes of one package through ActivityManager; nothing happens when the
 * service is unavailable.
 */
package appstate;

import android.app.ActivityManager;
import android.content.Context;

/** Tells a running app that a permission it used was taken away. */
public class PermissionStateNotifier {
    /**
     * As the platform does when a runtime permission is revoked, the app's processes are ended so
     * that it starts again without the permission; only processes in the background are ended.
     */
    public static void notifyPermissionRevoked(Context context, String packageName) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        if (am != null) {
            // The calling app needs the KILL_BACKGROUND_PROCESSES permission for this call.
            am.killBackgroundProcesses(packageName);
        }
    }
}
