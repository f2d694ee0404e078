// Stand-in for the maker's android.app.IMiuiProcessObserver, written from its callers in this tree.
package android.app;

/** Process events, as IProcessObserver gives them, with a no-op default for each. */
public abstract class IMiuiProcessObserver extends IProcessObserver.Stub {
    public void onForegroundActivitiesChanged(int pid, int uid, boolean foregroundActivities) {
    }

    public void onForegroundServicesChanged(int pid, int uid, int serviceTypes) {
    }

    public void onProcessDied(int pid, int uid) {
    }

    public void onProcessStarted(int pid, int processUid, int packageUid, String packageName, String processName) {
    }

    public void onImportanceChanged(int pid, int uid, int importance) {
    }

    public void onProcessStateChanged(int pid, int uid, int procState) {
    }
}
