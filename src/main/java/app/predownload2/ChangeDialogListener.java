/*
 * Positive-button handler for the notify dialog: it dismisses the dialog and queues a
 * DialogChoiceTask, whose run calls saveDialogChoice to pass the checkbox state to the predownload
 * helper.
 */
package app.predownload2;

import melveNo.TaskScheduler;

import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

import predownload.PredownloadV2Helper;

class ChangeDialogListener implements DialogInterface.OnClickListener {
    final PredownloadUtils owner;
    final String pkgName;

    ChangeDialogListener(PredownloadUtils owner, String pkgName) {
        this.owner = owner;
        this.pkgName = pkgName;
    }

    static void saveDialogChoice(DialogInterface dialog, String pkgName) {
        // A checked box adds an enablePredownload call first; disablePredownload with true follows
        // in either case.
        if (((AlertDialog) dialog).isChecked()) {
            PredownloadV2Helper.instance.enablePredownload(pkgName, true);
        }
        PredownloadV2Helper.instance.disablePredownload(pkgName, true);
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        TaskScheduler.getInstance().runLight(new DialogChoiceTask(dialog, pkgName));
        dialog.dismiss();
    }
}
