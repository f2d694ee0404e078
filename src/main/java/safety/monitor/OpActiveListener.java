/*
 * Adapts AppOpsManager active-op callbacks to PrivacyMonitorManager.handleOpChange, passing the
 * op, uid, package and active flag unchanged. It fits the listener argument of
 * AppOpsWatcher.watchActiveOps.
 */
package safety.monitor;

import android.app.AppOpsManager;

public final class OpActiveListener implements AppOpsManager.OnOpActiveChangedListener {
    public final PrivacyMonitorManager manager;

    public OpActiveListener(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onOpActiveChanged(String op, int uid, String packageName, boolean active) {
        this.manager.handleOpChange(op, uid, packageName, active);
    }
}
