/*
 * Returns the executor that runs tasks on an activity's main thread.
 */
package app.appmanager.utils;

public abstract class ActivityExecutorUtils {
    public static java.util.concurrent.Executor getMainExecutor(android.app.Activity activity) {
        return activity.getMainExecutor();
    }
}
