/*
 * Forwards a dialog's dismissal to MediaPermissionManager.onDialogDismissed, together with the
 * PermissionCallback captured at construction, so the manager can react to the dialog closing.
 */
package app.dns;

import android.content.DialogInterface;

public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionCallback dialog;

    public DialogDismissListener(PermissionCallback dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        MediaPermissionManager.onDialogDismissed(dialog, dialogInterface);
    }
}
