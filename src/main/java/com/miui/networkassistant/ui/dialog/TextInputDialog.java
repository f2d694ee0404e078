/*
 * Shows a prompt that holds one reusable EditText and reports its trimmed text. buildInputDialog
 * stores the action code, sets the title and hint, empties the field and shows the dialog. onBuild
 * then places the EditText in the dialog, and a positive click hands the text and the stored code
 * to the listener. The same EditText serves every show, so it is detached from any earlier parent
 * before each one.
 */
package com.miui.networkassistant.ui.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

import com.miui.common.base.ui.BaseDialog;

import miuix.appcompat.app.AlertDialog;

/**
 * Asks for a text (or a number) and reports it with the caller's action code.
 */
public class TextInputDialog extends BaseDialog {
    private final TextInputDialogListener mListener;
    private final EditText mInputText;
    /**
     * Saved on each buildInputDialog and returned unchanged, so one listener can tell apart the
     * prompts opened with different codes.
     */
    private int mAction;

    public interface TextInputDialogListener {
        void onTextSetted(String value, int action);
    }

    public TextInputDialog(Activity activity, TextInputDialogListener listener) {
        super(activity);
        mListener = listener;
        mInputText = new EditText(activity);
    }

    public void setNumberText(boolean number) {
        // The phone input type brings up a dial-pad keyboard; false switches back to plain text
        // for the next entry.
        mInputText.setInputType(number ? InputType.TYPE_CLASS_PHONE : InputType.TYPE_CLASS_TEXT);
    }

    public void buildInputDialog(int titleRes, int hintRes, int action) {
        mAction = action;
        setTitle(mActivity.getString(titleRes));
        mInputText.setHint(hintRes);
        mInputText.setText("");
        // The EditText may still sit in the layout of an earlier show, and Android will not add a
        // view that already has a parent, so it is removed first.
        if (mInputText.getParent() != null) {
            ((android.view.ViewGroup) mInputText.getParent()).removeView(mInputText);
        }
        showDialog();
    }

    @Override
    protected void onBuild(AlertDialog dialog) {
        dialog.setView(mInputText);
    }

    @Override
    protected void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Blank input is still reported, as an empty string after trim; only the positive
            // button reaches the listener.
            mListener.onTextSetted(mInputText.getText().toString().trim(), mAction);
        }
        dialog.dismiss();
    }
}
