/*
 * Exposes the base intent stored on a recent-task record, returned as is.
 */
package app.applist.model;

import android.app.ActivityManager;
import android.content.Intent;

public abstract class RecentTaskHelper {
    public static Intent getBaseIntent(ActivityManager.RecentTaskInfo task) {
        return task.baseIntent;
    }
}
