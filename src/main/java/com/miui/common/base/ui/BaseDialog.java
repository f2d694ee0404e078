/*
 * Template for simple dialogs: callers set a title and message, then showDialog builds an
 * AlertDialog, lets the subclass adjust it before and after it appears, and sends both buttons to
 * one onClick.
 */
package com.miui.common.base.ui;

import android.app.Activity;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

/**
 * Base of the network assistant's dialogs: holds the activity, title and message, builds the
 * dialog with the buttons the subclass names (0 for none) and hands it to onBuild and onShow.
 */
public abstract class BaseDialog {
    protected Activity mActivity;
    private CharSequence mTitle;
    private CharSequence mMessage;

    public BaseDialog(Activity activity) {
        mActivity = activity;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    /**
     * Return 0 from either button getter to leave that button out; by default the platform's OK
     * and Cancel strings are used.
     */
    protected int getPositiveButtonText() {
        return android.R.string.ok;
    }

    protected int getNegativeButtonText() {
        return android.R.string.cancel;
    }

    protected void onBuild(AlertDialog dialog) {
    }

    protected void onShow(AlertDialog dialog) {
    }

    /**
     * Both buttons call this; which tells them apart, as DialogInterface.BUTTON_POSITIVE or
     * BUTTON_NEGATIVE.
     */
    protected abstract void onClick(DialogInterface dialog, int which);

    public void showDialog() {
        // A null or finishing activity skips the dialog without any signal to the caller.
        if (mActivity == null || mActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity).setTitle(mTitle).setMessage(mMessage);
        if (getPositiveButtonText() != 0) {
            builder.setPositiveButton(getPositiveButtonText(), this::onClick);
        }
        if (getNegativeButtonText() != 0) {
            builder.setNegativeButton(getNegativeButtonText(), this::onClick);
        }
        AlertDialog dialog = builder.create();
        // onBuild runs after create and before show, so its changes are in place when the dialog
        // first appears; onShow runs only after show has returned.
        onBuild(dialog);
        dialog.show();
        onShow(dialog);
    }
}
