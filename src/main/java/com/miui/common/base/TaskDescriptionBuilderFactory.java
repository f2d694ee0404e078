/*
 * Creates a new, empty ActivityManager.TaskDescription.Builder for callers to fill with a label
 * and icon.
 */
package com.miui.common.base;

import android.app.ActivityManager;

public abstract class TaskDescriptionBuilderFactory {
    public static ActivityManager.TaskDescription.Builder newTaskDescriptionBuilder() {
        return new ActivityManager.TaskDescription.Builder();
    }
}
