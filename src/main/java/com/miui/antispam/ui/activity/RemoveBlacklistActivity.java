/*
 * Removes a list of phone numbers, taken from the launching intent, through BlacklistUtils on a
 * background AsyncTask while a progress dialog counts finished numbers, then closes itself. A
 * confirmation dialog can come first: OK starts the task, and Cancel or backing out just finishes.
 * The activity and task share the progress dialog, and the task reaches it and the activity's
 * private methods only through static accessors and a WeakReference. onDestroy cancels a running
 * task and dismisses the dialog.
 */
package com.miui.antispam.ui.activity;

import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.util.Log;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.lang.ref.WeakReference;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog.Builder;
import miuix.appcompat.app.ProgressDialog;

import sms.antispam.BlacklistUtils;

public class RemoveBlacklistActivity extends BaseActivity {
    /**
     * Read from the "numbers" intent extra; may be null, in which case no removal starts.
     */
    private String[] numbers;
    private ProgressDialog progressDialog;
    private RemoveBlacklistTask removeTask;

    /**
     * Static nested class, so it holds no implicit reference to the activity; the WeakReference
     * lets a destroyed activity be collected while the task still runs.
     */
    private static class RemoveBlacklistTask extends AsyncTask<Void, Integer, Void> {
        String[] numbers;
        /**
         * Count of numbers fully processed, sent as progress after each one; with three numbers it
         * publishes 1, 2, 3, matching the dialog max of numbers.length.
         */
        int progress = 0;
        WeakReference<RemoveBlacklistActivity> activityRef;

        RemoveBlacklistTask(RemoveBlacklistActivity activity, String[] phoneNumbers) {
            this.activityRef = new WeakReference(activity);
            this.numbers = phoneNumbers;
        }

        /**
         * Each number is removed by two calls that differ only in the last argument, 1 then 2;
         * cancellation is checked before each call, so a cancel stops before the next removal step
         * without publishing progress.
         */
        protected Void doInBackground(Void... voids) {
            Application application = Application.getInstance();
            for (String n : this.numbers) {
                if (isCancelled()) {
                    return null;
                }
                BlacklistUtils.removeNumber(application, n, 0, 1, 1);
                if (isCancelled()) {
                    return null;
                }
                BlacklistUtils.removeNumber(application, n, 0, 1, 2);
                this.progress++;
                publishProgress(new Integer[]{Integer.valueOf(this.progress)});
            }
            Log.d("RemoveBlacklistActivity", "Remove blacklist completed.");
            return null;
        }

        /**
         * AsyncTask calls this only on normal completion, not after a cancel, so a cancelled task
         * neither dismisses the dialog nor finishes the activity.
         */
        protected void onPostExecute(Void result) {
            RemoveBlacklistActivity activity = (RemoveBlacklistActivity) this.activityRef.get();
            if (activity != null) {
                RemoveBlacklistActivity.callDismissAndFinish(activity);
            }
        }

        protected void onProgressUpdate(Integer... values) {
            RemoveBlacklistActivity activity = (RemoveBlacklistActivity) this.activityRef.get();
            // Skips the update if the activity was collected or the task was cancelled.
            if (activity != null && !isCancelled()) {
                RemoveBlacklistActivity.getProgressDialog(activity).setProgress(values[0].intValue());
            }
        }
    }

    /**
     * Static accessors let the nested task and anonymous listeners reach private members of the
     * activity.
     */
    static void callDismissAndFinish(RemoveBlacklistActivity activity) {
        activity.dismissAndFinish();
    }

    static void callStartRemoveTask(RemoveBlacklistActivity activity) {
        activity.startRemoveTask();
    }

    static ProgressDialog getProgressDialog(RemoveBlacklistActivity activity) {
        return activity.progressDialog;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restricted context ends the activity before any UI or intent handling.
        if (BlacklistUtils.isRestricted(this)) {
            finish();
            return;
        }
        // Portrait is forced only on phones with small screens, and never on API level 26
        // (VERSION_CODES.O).
        if (VERSION.SDK_INT != VERSION_CODES.O && !Build.IS_TABLET && !DeviceWindowUtils.isLargeScreen(this)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent = getIntent();
        this.numbers = intent.getStringArrayExtra("numbers");
        // Without the "needConfirm" extra (default false), removal starts immediately.
        if (intent.getBooleanExtra("needConfirm", false)) {
            new Builder(this).setMessage(R.string.confirm_remove_from_blacklist).setPositiveButton(android.R.string.ok, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RemoveBlacklistActivity.callStartRemoveTask(RemoveBlacklistActivity.this);
                }
            }).setNegativeButton(android.R.string.cancel, new OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    RemoveBlacklistActivity.this.finish();
                }
            }).setOnCancelListener(new OnCancelListener() {
                public void onCancel(DialogInterface dialogInterface) {
                    RemoveBlacklistActivity.this.finish();
                }
            }).create().show();
        } else {
            startRemoveTask();
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the worker thread; the task's isCancelled checks then stop
        // the loop.
        if (this.removeTask != null && this.removeTask.getStatus() == Status.RUNNING) {
            this.removeTask.cancel(true);
            this.removeTask = null;
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    private void startRemoveTask() {
        // With no numbers extra nothing is shown or started and the activity is not finished here.
        if (this.numbers != null) {
            this.progressDialog = new ProgressDialog(this);
            this.progressDialog.setProgressStyle(1);
            this.progressDialog.setIndeterminate(false);
            // Not cancelable, so the user cannot hide the dialog while removal runs.
            this.progressDialog.setCancelable(false);
            // Null hides the "current/max" text.
            this.progressDialog.setProgressNumberFormat(null);
            this.progressDialog.setMax(this.numbers.length);
            this.progressDialog.setTitle(getString(R.string.progressDlg_removing_from_blacklist));
            this.progressDialog.show();
            this.removeTask = new RemoveBlacklistTask(this, this.numbers);
            // The thread pool executor lets this task run alongside other AsyncTasks instead of
            // queueing on the serial executor.
            this.removeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    private void dismissAndFinish() {
        // Dismisses only while the dialog is showing and the window is still alive; any exception
        // from dismiss is printed and ignored, and finish runs in every case.
        if (this.progressDialog.isShowing() && !isFinishing() && !isDestroyed()) {
            try {
                this.progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
