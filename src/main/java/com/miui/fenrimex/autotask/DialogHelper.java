/*
 * Builds and immediately shows three kinds of miuix AlertDialog from static helpers. The first is
 * a confirmation with a caller-supplied positive button plus a cancel button. The second is a
 * title-only message with an OK button. The third is a single-choice list with a cancel button.
 * Each call creates a new dialog and keeps no reference to it.
 */
package com.miui.fenrimex.autotask;

import android.content.Context;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

public abstract class DialogHelper {
    public static void showConfirmDialog(Context context, CharSequence charSequence, CharSequence charSequence2, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setTitle(charSequence).setPositiveButton(charSequence2, onClickListener).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener(){

            public void onClick(DialogInterface dialogInterface, int n) {
                // Cancel only dismisses; the caller's listener is attached to the positive button
                // alone.
                dialogInterface.dismiss();
            }
        }).show();
    }

    public static void showMessage(Context context, CharSequence charSequence) {
        new AlertDialog.Builder(context).setTitle(charSequence).setPositiveButton(android.R.string.ok, null).show();
    }

    public static void showSingleChoiceDialog(Context context, CharSequence charSequence, CharSequence[] arrcharSequence, int n, DialogInterface.OnClickListener onClickListener) {
        new AlertDialog.Builder(context).setTitle(charSequence).setSingleChoiceItems(arrcharSequence, n, onClickListener).setNegativeButton(android.R.string.cancel, null).show();
    }
}
