/*
 * Shows a caller-titled message in an alert whose negative button reads take_care. buildShowDialog
 * sets the title and message before showDialog, and a button click only dismisses the dialog.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.miui.common.base.ui.BaseDialog;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class BlurLocationDialog extends BaseDialog {

    public BlurLocationDialog(Activity activity) {
        super(activity);
    }

    public void buildShowDialog(String title, String dialogMessage) {
        setTitle(title);
        setMessage(dialogMessage);
        showDialog();
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        // The back key cannot close it, so the dialog stays until a button click reaches onClick.
        dialog.setCancelable(false);
    }

    @Override
    protected void onShow(AlertDialog alertDialog) {
    }

    @Override
    protected int getPositiveButtonText() {
        return 0;
    }

    @Override
    protected int getNegativeButtonText() {
        return R.string.take_care;
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
