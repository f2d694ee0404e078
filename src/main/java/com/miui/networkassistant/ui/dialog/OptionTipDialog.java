/*
 * buildShowDialog creates a check box labelled with the message, checked by default, and then
 * shows the dialog. onBuild places that check box in the dialog, so the check box must exist
 * before showDialog runs.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;

import com.miui.common.base.ui.BaseDialog;

import miuix.appcompat.app.AlertDialog;

/**
 * A tip with a check box; OK reports whether the box was checked.
 */
public class OptionTipDialog extends BaseDialog {
    private final OptionDialogListener mListener;
    private CheckBox mCheckBox;

    public interface OptionDialogListener {
        void onOptionUpdated(boolean isOptionChecked);
    }

    public OptionTipDialog(Activity activity, OptionDialogListener listener) {
        super(activity);
        mListener = listener;
    }

    public void buildShowDialog(String title, String message) {
        setTitle(title);
        showDialogWithOption(message);
    }

    private void showDialogWithOption(String option) {
        mCheckBox = new CheckBox(mActivity);
        mCheckBox.setText(option);
        // Starts checked, so pressing OK without touching the box reports true.
        mCheckBox.setChecked(true);
        showDialog();
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        dialog.setView(mCheckBox);
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports the state; any other button just dismisses the dialog.
        if (which == DialogInterface.BUTTON_POSITIVE && mListener != null) {
            mListener.onOptionUpdated(mCheckBox.isChecked());
        }
        dialog.dismiss();
    }
}
