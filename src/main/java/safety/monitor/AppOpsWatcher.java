/*
 * Forwards to AppOpsManager.startWatchingActive, which delivers changes in the active state of the
 * given ops to the listener on the executor.
 */
package safety.monitor;

import android.app.AppOpsManager;

import java.util.concurrent.Executor;

public abstract class AppOpsWatcher {
    public static void watchActiveOps(AppOpsManager appOpsManager, String[] strArr, Executor executor, AppOpsManager.OnOpActiveChangedListener onOpActiveChangedListener) {
        appOpsManager.startWatchingActive(strArr, executor, onOpActiveChangedListener);
    }
}
