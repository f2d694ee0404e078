/*
 * Carries one foreground package name to the scheduler; running it makes the manager report that
 * package's rank in each prediction list.
 */
package app.predict;

public final class ForegroundChangeTask implements Runnable {
    public final AppPredictManager manager;
    public final String packageName;

    public ForegroundChangeTask(AppPredictManager predictNative, String str) {
        manager = predictNative;
        packageName = str;
    }

    @Override // java.lang.Runnable
    public final void run() {
        AppPredictManager.notifyForegroundApp(manager, packageName);
    }
}
