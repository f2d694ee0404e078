/*
 * Holds one static helper; TextUtils.isEmpty treats a null name and an empty one alike, and both
 * take the fallback title.
 */
package com.miui.fenrimex.autotask;

import android.content.Context;
import android.text.TextUtils;

import com.miui.securitycenter.R;

public class AutoTaskHelper {
    /** The task's own name, or the edit screen's title for a task that was never named. */
    public static String getTitle(Context context, AutoTask task) {
        return TextUtils.isEmpty(task.getName()) ? context.getString(R.string.auto_task_edit_action_bar_title) : task.getName();
    }
}
