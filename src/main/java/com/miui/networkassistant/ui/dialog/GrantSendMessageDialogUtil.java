/*
 * makeDialog presets a builder with the antispam grant title and summary for the caller to finish.
 * setDialogParams stops the back key and outside touches from closing the built dialog, and
 * returns that same dialog for chaining.
 */
package com.miui.networkassistant.ui.dialog;

import android.content.Context;

import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

public class GrantSendMessageDialogUtil {

    public static AlertDialog.Builder makeDialog(Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.antispam_grant_dialog_title).setMessage(R.string.antispam_grant_dialog_summary);
    }

    public static AlertDialog setDialogParams(AlertDialog dialog) {
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
