/*
 * Edits an AutoTask as a preference screen. setTask stores the incoming task as the original.
 * onCreate picks a presenter by MIUI version and forwards lifecycle calls to it, and saveResult
 * reports the edited task back to the host activity.
 */
package com.miui.fenrimex.autotask;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OperationEditFragment
extends BaseEditPreferenceFragment {
    private HexConverter presenter;

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.presenter.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        HexConverter taskPresenter;
        // Both presenters get the same original and current tasks; attach runs before the
        // presenter's own onCreate, so the presenter holds the fragment when it starts.
        if (this.isMiui12()) {
            AutoTask originalTask = this.originalTask;
            AutoTask currentTask = this.currentTask;
            taskPresenter = new CollapseFlyoutTask(originalTask, currentTask);
        } else {
            AutoTask originalTask = this.originalTask;
            AutoTask currentTask = this.currentTask;
            taskPresenter = new LocationUpdateTask(originalTask, currentTask);
        }
        this.presenter = taskPresenter;
        taskPresenter.attach(this);
        this.presenter.onCreate(bundle);
    }

    public boolean saveResult() {
        Activity activity = this.getActivity();
        // Unchanged edits set RESULT_CANCELED (0). Changes set RESULT_OK (-1) with the current
        // task under "task" inside a "bundle" extra, the same keys the activity reads when
        // starting the editor.
        if (!this.isTaskModified()) {
            activity.setResult(0);
            return false;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("task", this.currentTask);
        intent.putExtra("bundle", bundle);
        activity.setResult(-1, intent);
        return true;
    }

    public void setTask(AutoTask autoTask) {
        ((BaseEditPreferenceFragment)this).setOriginalTask(autoTask);
    }
}
