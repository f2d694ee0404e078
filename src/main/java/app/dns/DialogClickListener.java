/*
 * Adapts a dialog button click into a call to MediaPermissionManager.onDialogNegative, passing the
 * stored callback, the dialog and the clicked button index.
 */
package app.dns;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final PermissionCallback dialog;

    public DialogClickListener(PermissionCallback PermissionCallback) {
        this.dialog = PermissionCallback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MediaPermissionManager.onDialogNegative(this.dialog, dialogInterface, i);
    }
}
