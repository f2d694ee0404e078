/*
 * Shows an input dialog for an amount of data, typed in megabytes, and reports it to the listener
 * in bytes with the stored action code. buildInputDialog saves the code, sets the title, message
 * and hint, frees the shared EditText from any earlier parent and shows the dialog. onBuild places
 * that EditText in the dialog. onClick parses the field only for the positive button with
 * non-empty text, and it dismisses the dialog in every case.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.miui.common.base.ui.BaseDialog;

import miuix.appcompat.app.AlertDialog;

/**
 * Asks for an amount of data in MB and reports it in bytes, with the caller's action code.
 */
public class TrafficInputDialog extends BaseDialog {
    private final TrafficInputDialogListener mListener;
    private EditText mInputText;
    private int mAction;

    public interface TrafficInputDialogListener {
        void onTrafficUpdated(long value, int action);
    }

    public TrafficInputDialog(Activity activity, TrafficInputDialogListener listener) {
        super(activity);
        mListener = listener;
        mInputText = new EditText(activity);
        // The decimal flag allows fractional megabytes such as 1.5, which onClick parses as a
        // double.
        mInputText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    public void buildInputDialog(String title, String hint, int action) {
        buildInputDialog(title, hint, action, null);
    }

    public void buildInputDialog(String title, String hint, int action, String message) {
        mAction = action;
        setTitle(title);
        // The three-argument form passes null here, so those dialogs get no explicit message.
        setMessage(message);
        mInputText.setHint(hint);
        if (mInputText.getParent() != null) {
            ((android.view.ViewGroup) mInputText.getParent()).removeView(mInputText);
        }
        showDialog();
    }

    /**
     * buildInputDialog does not empty the field, so the last entry stays in it across shows unless
     * the caller calls this first.
     */
    public void clearInputText() {
        mInputText.setText("");
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        dialog.setView(mInputText);
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        String input = mInputText.getText().toString().trim();
        // Cancel and blank input report nothing; a failed parse below is dropped the same way.
        if (which == DialogInterface.BUTTON_POSITIVE && !TextUtils.isEmpty(input)) {
            try {
                // Megabytes become bytes and the cast truncates toward zero: "1.5" gives 1.5 ×
                // 1048576 = 1572864, and "0.0000001" gives 0.1048576, which becomes 0.
                mListener.onTrafficUpdated((long) (Double.parseDouble(input) * 1024 * 1024), mAction);
            } catch (NumberFormatException e) {
                // not a number: nothing is set
            }
        }
        dialog.dismiss();
    }
}
