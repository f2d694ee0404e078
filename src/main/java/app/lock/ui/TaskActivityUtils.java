/*
 * Returns the task's top activity component, or null when no task info is given.
 */
package app.lock.ui;

import android.app.ActivityManager;
import android.content.ComponentName;

/**
 * The activity on top of a running task.
 */
public class TaskActivityUtils {

    public static ComponentName getTopActivity(ActivityManager.RunningTaskInfo taskInfo) {
        return taskInfo == null ? null : taskInfo.topActivity;
    }
}
