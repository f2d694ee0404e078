/*
 * Hosts the operation edit screen. On a fresh start it reads an AutoTask from the intent's
 * "bundle" extra and hands it to a new OperationEditFragment placed in the content container. The
 * start icon saves the fragment's result and closes. The end icon and back key close at once when
 * nothing changed; otherwise they ask through a discard-changes dialog and close only on its
 * positive button. Saving and the modified check both look the fragment up by container id, so it
 * must already be attached.
 */
package com.miui.fenrimex.autotask;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;

public class OperationEditActivity
extends BaseSettingActivity {
    /**
     * Returned to the base class as the navigation listener; it compares the clicked view with the
     * activity's start and end icons.
     */
    View.OnClickListener clickListener = new ClickHandler(this);

    static void commitEdit(OperationEditActivity operationEditActivity) {
        operationEditActivity.commitResult();
    }

    private void commitResult() {
        this.getEditFragment().saveResult();
    }

    // The edit fragment is hosted in android.R.id.content
    private OperationEditFragment getEditFragment() {
        return (OperationEditFragment)this.getSupportFragmentManager().findFragmentById(16908290);
    }

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return this.clickListener;
    }

    @Override
    protected String getActionBarTitle() {
        return this.getString(R.string.operation_edit_action_bar_title);
    }

    @Override
    protected void onBackKeyPressed() {
        if (((BaseEditPreferenceFragment)this.getEditFragment()).isTaskModified()) {
            ActiveController.showDiscardChangesDialog((Context)this, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int n) {
                    // -1 is DialogInterface.BUTTON_POSITIVE; any other button leaves the activity
                    // open with its edits.
                    if (-1 == n) {
                        OperationEditActivity.this.finish();
                    }
                }
            });
            return;
        }
        this.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A new edit fragment is put into the content container only on a fresh start.
        if (bundle == null) {
            this.getSupportFragmentManager().beginTransaction().replace(16908290, this.onCreateFragment()).commit();
        }
    }

    public Fragment onCreateFragment() {
        AutoTask task;
        // A missing "bundle" extra or missing "task" entry gives the fragment a null task.
        Bundle bundle = this.getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            task = (AutoTask)bundle.getParcelable("task");
        } else {
            task = null;
        }
        OperationEditFragment fragment = new OperationEditFragment();
        fragment.setTask(task);
        return fragment;
    }

    // Holds the activity weakly so the listener does not keep it alive
    private static class ClickHandler
    implements View.OnClickListener {
        private final WeakReference<OperationEditActivity> activityRef;

        private ClickHandler(OperationEditActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onClick(View view) {
            OperationEditActivity activity = this.activityRef.get();
            if (activity == null) {
                return;
            }
            if (view == activity.startImageView) {
                OperationEditActivity.commitEdit(activity);
                // Finishing right after saveResult delivers the result set there: RESULT_OK with
                // the task, or RESULT_CANCELED when unchanged.
                activity.finish();
                return;
            }
            // The end icon follows the back-key path, so it also asks before dropping edits.
            if (view == activity.endImageView) {
                activity.onBackKeyPressed();
            }
        }
    }

}
