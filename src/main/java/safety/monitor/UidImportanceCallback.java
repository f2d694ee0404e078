/*
 * Relays uid importance changes from UidImportanceListenerProxy to the manager's onUidImportance,
 * passing the uid and importance unchanged.
 */
package safety.monitor;

import android.app.UidImportanceListenerProxy;

public final class UidImportanceCallback implements UidImportanceListenerProxy.Callback {
    public final PrivacyMonitorManager manager;

    public UidImportanceCallback(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onUidImportance(int uid, int importance) {
        this.manager.onUidImportance(uid, importance);
    }
}
