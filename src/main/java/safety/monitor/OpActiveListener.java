package safety.monitor;

import android.app.AppOpsManager;

public final class OpActiveListener implements AppOpsManager.OnOpActiveChangedListener {
    public final PrivacyMonitorManager manager;

    public OpActiveListener(PrivacyMonitorManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onOpActiveChanged(String str, int i, String str2, boolean z) {
        this.manager.handleOpChange(str, i, str2, z);
    }
}
