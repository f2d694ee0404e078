/*
 * Binder callback registered with the remote service by sendActiveModel. When the service names a
 * package, the matching pending model is appended to the manager's download list, which
 * releaseManager later sends back to the service.
 */
package app.soltezo.active;

import android.util.Log;

import com.miui.gamebooster.model.ActiveModel;
import com.miui.gameturbo.active.IActiveCallback;

class DownloadCallback extends IActiveCallback.Stub {
    private static final String TAG = "ActiveWindowManager";

    final ActiveWindowManager manager;

    DownloadCallback(ActiveWindowManager manager1) {
        this.manager = manager1;

    }

    @Override
    public void notifyEvent(String packageName) {
        Log.i(TAG, "downloadAppAfterGaming: " + packageName);
        // Only the most recently sent model is pending, so any other package finds nothing and is
        // ignored.
        ActiveModel model = (ActiveModel) ActiveWindowManager.getPendingModels(manager).get(packageName);
        if (model != null) {
            ActiveWindowManager.getDownloadList(manager).add(model);
        }
    }
}
