/*
 * Shows the dialog through BaseDialog. onBuild adds a negative button only when a text was set
 * beforehand. Every button click goes to the caller's listener first and then dismisses the
 * dialog.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.miui.common.base.ui.BaseDialog;

import miuix.appcompat.app.AlertDialog;

/**
 * Title, message, OK and a negative button whose text can be changed; both buttons go to the
 * caller's listener.
 */
public class CommonDialog extends BaseDialog {
    private final DialogInterface.OnClickListener mListener;
    private String mNegativeText;

    public CommonDialog(Activity activity, DialogInterface.OnClickListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setNagetiveText(String text) {
        mNegativeText = text;
    }

    public void show() {
        showDialog();
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        // Without a text set before showing, no negative button is added here.
        if (mNegativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeText, this::onClick);
        }
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        // A null listener is allowed; the dialog is still dismissed.
        if (mListener != null) {
            mListener.onClick(dialog, which);
        }
        dialog.dismiss();
    }
}
