/*
 * Runs a dialog-only activity whose life is tied to one AlertDialog. In onCreate the subclass
 * first sets its flags in onActivityCreated; it can then finish at once, defer finishing to
 * onResume, or fill the builder in createDialog. The dialog has this activity as its dismiss
 * listener, so closing it finishes the activity. Subclasses call setupAlert to show it, and key
 * events go to the dialog first.
 */
package com.miui.common.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.Nullable;

import miuix.appcompat.app.AlertDialog;
import com.miui.securitycenter.R;

public abstract class AlertActivity extends BaseActivity implements DialogInterface.OnDismissListener {

    /**
     * Set in onActivityCreated to finish before any dialog is built.
     */
    protected boolean finishOnCreate;
    /**
     * When true no dialog is built and the activity finishes in its first onResume.
     */
    protected boolean mFinishOnResume = false;
    protected AlertDialog mDialog;
    /**
     * Chooses how onDestroy dismisses a dialog that is still showing.
     */
    protected boolean mWithoutAnimation = false;
    private AlertDialog.Builder mBuilder;

    protected abstract void onActivityCreated();

    protected abstract void createDialog(AlertDialog.Builder builder);

    protected void onDialogCreated(AlertDialog dialog) {
    }

    protected void cancel() {
        AlertDialog alertDialog = this.mDialog;
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.onActivityCreated();
        if (this.finishOnCreate) {
            this.finish();
            return;
        }
        if (this.mFinishOnResume) {
            return;
        }
        // Registering the listener before createDialog keeps it in place unless the subclass sets
        // its own on the builder.
        mBuilder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        mBuilder.setOnDismissListener(this);
        this.createDialog(mBuilder);
        mDialog = mBuilder.create();
        onDialogCreated(mDialog);
    }

    /**
     * Does nothing if onCreate returned early without a dialog.
     */
    protected void setupAlert() {
        AlertDialog alertDialog = this.mDialog;
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.mFinishOnResume) {
            this.finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dialog dialog = this.mDialog;
        // mDialog is cleared only when it was still showing; a dialog already dismissed keeps its
        // reference.
        if (dialog != null && dialog.isShowing()) {
            if (mWithoutAnimation) {
                mDialog.dismissWithoutAnimation();
            } else {
                mDialog.dismiss();
            }
            mDialog = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // Skipped once destroyed, since onDestroy can dismiss the dialog itself.
        if (!isDestroyed()) {
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // If the dialog does not consume the key, the activity's normal handling runs.
        return (this.mDialog != null && this.mDialog.onKeyUp(i, keyEvent)) || super.onKeyDown(i, keyEvent);
    }

    @Override
    public boolean onKeyUp(int i, KeyEvent keyEvent) {
        return (this.mDialog != null && this.mDialog.onKeyUp(i, keyEvent)) || super.onKeyUp(i, keyEvent);
    }
}
