/*
 * Hosts a NewTaskFragment that creates a new task, or edits the TaskBean passed in the "taskBean"
 * extra, and connects the base activity's two action-bar images to it. The start image asks the
 * fragment to save, but only when the fragment reports both conditions and results. It stays
 * disabled until setConfirmEnabled is called or an existing task is being edited. The end image
 * and the back key both go through onBackKeyPressed, which either shows a discard dialog or
 * finishes with RESULT_CANCELED, and activity results are forwarded to the fragment.
 */
package com.miui.autotask.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.miui.analytics.AnalyticsUtil;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.fragment.NewTaskFragment;
import com.miui.fenrimex.autotask.BaseSettingActivity;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

import analytics.carsickness.AnalyticsTracker;

public class NewTaskActivity extends BaseSettingActivity {
    private NewTaskFragment fragment;
    /**
     * Makes accessibility services announce the end image by sending it a hover-enter event;
     * onCreate posts it and every activity result cancels it.
     */
    private final Runnable accessibilityRunnable = new Runnable() {
        @Override
        public void run() {
            if (endImageView != null) {
                endImageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_HOVER_ENTER);
            }
        }
    };

    @Override
    protected View.OnClickListener getNavigationClickListener() {
        return v -> onViewClicked(v);
    }

    @Override
    protected String getActionBarTitle() {
        return getResources().getString(R.string.new_task);
    }

    void onViewClicked(View view) {
        if (view == endImageView) {
            onBackKeyPressed();
        } else if (view == startImageView) {
            // With no fragment, or a fragment lacking conditions or results, the tap does nothing
            // and the activity stays open.
            if (fragment != null && fragment.hasConditionsAndResults()) {
                fragment.saveAndFinish();
            }
        }
    }

    protected boolean isHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void onBackKeyPressed() {
        // The dialog's positive button ends in the same RESULT_CANCELED finish as the else branch,
        // so the branches differ only in whether the user is asked first.
        if (fragment != null && !fragment.hasUnsavedChanges()) {
            showDiscardDialog();
        } else {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    private void showDiscardDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dialog_discard_title_task))
                .setMessage(getString(R.string.dialog_discard_message))
                .setPositiveButton(
                        R.string.dialog_discard_title_task,
                        (dialog, which) -> onDiscardConfirmed(dialog, which))
                .setNegativeButton(R.string.action_continue, null)
                .show();
    }

    void onDiscardConfirmed(DialogInterface dialog, int which) {
        setResult(RESULT_CANCELED);
        finish();
    }

    public void setConfirmEnabled(boolean enabled) {
        if (startImageView != null) {
            startImageView.setEnabled(enabled);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        if (endImageView != null) {
            // Drops the hover announcement if it is still waiting out the 100 ms delay posted in
            // onCreate.
            endImageView.removeCallbacks(accessibilityRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null extra means a new task, so the title reads new_task and the confirm image starts
        // disabled; a non-null task gives edit_task and an enabled confirm image.
        TaskBean task = (TaskBean) getIntent().getSerializableExtra("taskBean");
        fragment = NewTaskFragment.newInstance(task, true);

        // Assumes the base class has already created endImageView in super.onCreate.
        endImageView.postDelayed(accessibilityRunnable, 100);

        if (getAppCompatActionBar() != null) {
            getAppCompatActionBar().setTitle(getString(task == null ? R.string.new_task : R.string.edit_task));
        }
        if (getIntent().getBooleanExtra("isRepeat", false)) {
            AnalyticsUtil.trackEvent("at_click_repeat_notify");
        }
        AnalyticsTracker.trackDau("dau_task_detail_activity");
        // commit() is asynchronous, so the fragment is not yet attached when the confirm image's
        // state is set on the next line.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
        startImageView.setEnabled(task != null);
    }
}
