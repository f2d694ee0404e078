/*
 * Sets the task icon from a resource id and returns the builder, so calls can be chained.
 */
package com.miui.common.base;

import android.app.ActivityManager;

public abstract class TaskIconUtils {
    public static ActivityManager.TaskDescription.Builder setTaskIcon(ActivityManager.TaskDescription.Builder builder, int appIconId) {
        return builder.setIcon(appIconId);
    }
}
