/*
 * Wraps a progress dialog tied to one activity, creating it lazily on the first show2. The message
 * and Back-key behavior are kept in fields, so settings made before the dialog exists still apply
 * when it is built. The setters also push changes into a dialog that already exists.
 * dismissDelayed posts a dismissal 200 ms later, which is skipped if the dialog is no longer
 * showing or the activity is finishing.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import miuix.appcompat.app.AlertDialog;
import miuix.appcompat.app.ProgressDialog;

public class ProgressDialogHelper {

    private CharSequence message;
    private Activity activity;

    /**
     * When true, Back dismisses the dialog and finishes the activity.
     */
    private boolean cancelable = true;

    private ProgressDialog progressDialog;

    private Handler handler;

    public ProgressDialogHelper(Activity activity) {
        this.activity = activity;
    }

    private void showProgressDialog(Context context) {
        // Created indeterminate and not cancelable, so Back is handled only by the key listener
        // set below.
        progressDialog = ProgressDialog.show(context, null, null, true, false);
        progressDialog.setMessage(message);
        updateKeyListener();
    }

    private void ensureDialog() {
        if (progressDialog == null) {
            showProgressDialog(activity);
        }
    }

    private void updateKeyListener() {
        if (cancelable) {
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dialog.dismiss();
                        activity.finish();
                    }
                    // Every key is consumed, not just Back, while this listener is set.
                    return true;
                }
            });
        } else {
            progressDialog.setOnKeyListener(null);
        }
    }

    public void dismissDelayed(boolean success) {
        if (progressDialog != null && progressDialog.isShowing()) {
            if (handler == null) {
                // Created on first use and bound to the calling thread's looper.
                handler = new Handler();
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // State is checked again because the dialog or the activity may have changed
                    // during the delay.
                    if (progressDialog == null || !progressDialog.isShowing()
                            || activity == null || activity.isFinishing())
                        return;
                    try {
                        ((AlertDialog)progressDialog).dismiss();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
            }, 200);
        }
    }

    public void setMessage(CharSequence message) {
        this.message = message;
        if (progressDialog != null) {
            progressDialog.setMessage(message);
        }
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        if (progressDialog != null) {
            updateKeyListener();
        }
    }

    public void setMessageRes(int resId) {
        this.setMessage(activity.getResources().getString(resId));
    }

    public void show2() {
        if (activity != null && !activity.isFinishing()) {
            ensureDialog();
            // ensureDialog already shows a newly built dialog; this only re-shows one dismissed
            // earlier, since the field is never cleared.
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }
}
