/*
 * Returns the task's topActivity, or null for a null task, so callers get null instead of an
 * exception.
 */
package compat;

import android.app.ActivityManager;
import android.content.ComponentName;

/** The activity on top of a running task. */
public final class RunningTaskInfoCompat {
    public static ComponentName getComponentName(ActivityManager.RunningTaskInfo info) {
        return info == null ? null : info.topActivity;
    }
}
