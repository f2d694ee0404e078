/*
 * Positive-button handler for the award dialog. On click it dismisses the dialog at once and
 * queues applyConfirm on the scheduler's light queue. applyConfirm reports the click, stores the
 * negated checkbox as the dialog-enabled preference, and marks the package selected through
 * updatePredownloadStatus.
 */
package app.predownload2;

import melveNo.TaskScheduler;

import android.content.Context;
import android.content.DialogInterface;

import miuix.appcompat.app.AlertDialog;

class AwardConfirmListener implements DialogInterface.OnClickListener {
    final Context context;
    final String pkgName;
    final PredownloadUtils owner;

    AwardConfirmListener(PredownloadUtils owner, String pkgName, Context context) {
        this.owner = owner;
        this.pkgName = pkgName;
        this.context = context;
    }

    void applyConfirm(String pkgName, DialogInterface dialog, Context context) {
        PredownloadTracker.reportWindowClick(pkgName);
        PredownloadUtils.saveDialogEnabled(!((AlertDialog) dialog).isChecked());
        // With a selected item and isChecked true, this reaches disablePredownload(pkgName, true)
        // and rewrites the package's stored predownload flag to true.
        owner.updatePredownloadStatus(context, new GameItem(pkgName, "", true), true);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        TaskScheduler.getInstance().runLight(() -> applyConfirm(pkgName, dialog, context));
        dialog.dismiss();
    }
}
