/*
 * Turns a filled TaskDescription builder, such as one set up by TaskLabelUtils and TaskIconUtils,
 * into the final description.
 */
package com.miui.common.base;

import android.app.ActivityManager;

public abstract class TaskDescriptionFactory {
    public static ActivityManager.TaskDescription buildTaskDescription(ActivityManager.TaskDescription.Builder builder) {
        return builder.build();
    }
}
