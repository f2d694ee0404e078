/*
 * Sets the title and message, then shows the dialog through BaseDialog. getNegativeButtonText
 * returns 0, and any button click only dismisses the dialog.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;

import com.miui.common.base.ui.BaseDialog;

/**
 * A message with one OK button.
 */
public class MessageDialog extends BaseDialog {
    public MessageDialog(Activity activity) {
        super(activity);
    }

    public void buildShowDialog(String title, String message) {
        setTitle(title);
        setMessage(message);
        showDialog();
    }

    @Override
    protected int getNegativeButtonText() {
        return 0;
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
