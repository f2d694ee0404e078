/*
 * Keeps an editable copy of an auto task beside the task it started from, so a preference screen
 * can change one and compare it with the other. onCreate takes the copy from saved state under the
 * key "task" or else copies the original, onSaveInstanceState stores it under that key, and
 * isTaskModified compares the two.
 */
package com.miui.fenrimex.autotask;

import android.os.Bundle;

import com.miui.common.base.ui.MiuiXPreferenceFragment;

public class BaseEditPreferenceFragment extends MiuiXPreferenceFragment {
    protected AutoTask originalTask;
    protected AutoTask currentTask;

    public BaseEditPreferenceFragment() {
        // Starts from an empty task so originalTask is non-null even if no task is supplied later.
        setOriginalTask(null);
    }

    protected void setOriginalTask(AutoTask autoTask) {
        if (autoTask != null) {
            this.originalTask = autoTask;
        } else {
            this.originalTask = new AutoTask();
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String str) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            AutoTask autoTask = (AutoTask) bundle.getParcelable("task");
            if (autoTask != null) {
                this.currentTask = autoTask;
            }
        }
        if (this.currentTask == null) {
            // Runs only when no saved copy was restored, so setOriginalTask must be called before
            // this for the copy to start from the real task.
            this.currentTask = new AutoTask(this.originalTask);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putParcelable("task", this.currentTask);
    }

    public boolean isTaskModified() {
        // True as soon as any of name, enabled flag, conditions, operations, repeat type or
        // restore level differs.
        return (this.currentTask.getName().equals(this.originalTask.getName()) && this.currentTask.getEnabled() == this.originalTask.getEnabled() && this.currentTask.conditionsEquals(this.originalTask) && this.currentTask.operationsEquals(this.originalTask) && this.currentTask.getRepeatType() == this.originalTask.getRepeatType() && this.currentTask.getRestoreLevel() == this.originalTask.getRestoreLevel()) ? false : true;
    }
}
