/*
 * A Runnable that carries the activity so the app list load can be scheduled on another thread.
 * Its run method only calls the activity's static load entry point.
 */
package callbacks;

import com.miui.apppredict.activity.AppClassificationActivity;

/**
 * Loads the grouped app list off the main thread and posts it to the activity.
 */
public final class AppListLoadTask implements Runnable {
    public final AppClassificationActivity activity;

    public AppListLoadTask(AppClassificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        AppClassificationActivity.callLoadAppList(this.activity);
    }
}
