/*
 * Hosts the edit screen for an AutoTask. onCreate places an AutoTaskEditFragment in a container,
 * built from the "task" parcelable inside the launching intent's "bundle" extra. Later lookups
 * find that fragment by the same container id. The back key and the end navigation image both ask
 * the fragment whether the task changed. If it did, a save-confirm dialog opens; otherwise the
 * activity finishes. Both listeners hold the activity weakly and ignore events once it has been
 * collected.
 */
package com.miui.fenrimex.autotask;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

import tracking.AutoTaskTracker;
import com.miui.securitycenter.R;

public class AutoTaskEditActivity extends BaseSettingActivity {
    /**
     * One listener instance is handed to the base class for the navigation views. It reaches the
     * activity only through a weak reference.
     */
    View.OnClickListener clickListener = new ViewClickListener(this);

    @Override // com.miui.fenrimex.autotask.BaseSettingActivity
    protected View.OnClickListener getNavigationClickListener() {
        return this.clickListener;
    }

    @Override // com.miui.fenrimex.autotask.BaseSettingActivity
    protected String getActionBarTitle() {
        return getResources().getString(R.string.auto_task_edit_action_bar_title);
    }

    @Override // com.miui.fenrimex.autotask.BaseSettingActivity
    protected void onBackKeyPressed() {
        // Only a modified task triggers the confirm dialog, so an untouched task closes at once.
        if (((BaseEditPreferenceFragment) getEditFragment()).isTaskModified()) {
            ActiveController.showSaveConfirmDialog(this, new ConfirmFinishListener(this));
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // A non-null bundle means the fragment manager is restoring the existing fragment, so
        // adding another here is skipped.
        if (bundle == null) {
            getSupportFragmentManager().beginTransaction().replace(16908290, onCreateFragment()).commit();
        }
    }

    public Fragment onCreateFragment() {
        // With no "bundle" extra, or no "task" inside it, setTask receives null.
        Bundle bundleExtra = getIntent().getBundleExtra("bundle");
        AutoTask autoTask = null;
        if (bundleExtra != null) {
            autoTask = (AutoTask) bundleExtra.getParcelable("task");
        }
        AutoTaskEditFragment autoTaskEditFragment = new AutoTaskEditFragment();
        autoTaskEditFragment.setTask(autoTask);
        return autoTaskEditFragment;
    }

    private boolean isEditFragmentTaskModified() {
        // The result is trySaveTask's outcome, not a changed-state check; the start-image path
        // finishes only when it is true.
        return getEditFragment().trySaveTask();
    }

    private AutoTaskEditFragment getEditFragment() {
        // Uses the same container id as onCreate, so it finds the fragment placed there.
        return (AutoTaskEditFragment) getSupportFragmentManager().findFragmentById(16908290);
    }

    private static class ViewClickListener implements View.OnClickListener {
        private final WeakReference activityRef;

        private ViewClickListener(AutoTaskEditActivity autoTaskEditActivity) {
            this.activityRef = new WeakReference<>(autoTaskEditActivity);
        }

        @Override // android.view.View.OnClickListener
        public void onClick(View view) {
            // Once the activity has been collected, get returns null and the click is dropped.
            AutoTaskEditActivity autoTaskEditActivity = (AutoTaskEditActivity) this.activityRef.get();
            if (autoTaskEditActivity == null) {
                return;
            }
            // The start image saves: the activity finishes only when trySaveTask returns true,
            // otherwise it stays open. The end image takes the same path as the back key.
            if (view == ((BaseSettingActivity) autoTaskEditActivity).startImageView) {
                if (autoTaskEditActivity.isEditFragmentTaskModified()) {
                    AutoTaskTracker.recordSaveClick();
                    autoTaskEditActivity.finish();
                }
            } else if (view == ((BaseSettingActivity) autoTaskEditActivity).endImageView) {
                autoTaskEditActivity.onBackKeyPressed();
            }
        }
    }

    private static class ConfirmFinishListener implements DialogInterface.OnClickListener {
        private final WeakReference activityRef;

        private ConfirmFinishListener(AutoTaskEditActivity autoTaskEditActivity) {
            this.activityRef = new WeakReference<>(autoTaskEditActivity);
        }

        @Override // android.content.DialogInterface.OnClickListener
        public void onClick(DialogInterface dialogInterface, int i) {
            AutoTaskEditActivity autoTaskEditActivity = (AutoTaskEditActivity) this.activityRef.get();
            // -1 is the dialog's positive button
            if (autoTaskEditActivity != null && -1 == i) {
                // Records the confirm, saves through the fragment, then finishes. Any other button
                // leaves the activity open with its edits.
                AutoTaskTracker.recordSaveConfirm();
                autoTaskEditActivity.getEditFragment().saveTask();
                autoTaskEditActivity.finish();
            }
        }
    }
}
