/*
 * Sets the task label to the given title and returns the builder, so calls can be chained.
 */
package com.miui.common.base;

import android.app.ActivityManager;

public abstract class TaskLabelUtils {
    public static ActivityManager.TaskDescription.Builder setTaskLabel(ActivityManager.TaskDescription.Builder builder, String title) {
        return builder.setLabel(title);
    }
}
