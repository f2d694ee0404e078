/*
 * Dialog button handler that captures an OAIDAppsActivity and a boolean when it is built. On click
 * it passes both, together with the dialog and the clicked button index, to
 * callPermissionDialogConfirmed.
 */
package app.permission.ui;

import android.content.DialogInterface;

import com.miui.idprovider.ui.legacy.OAIDAppsActivity;

public final class OAIDConfirmClickListener implements DialogInterface.OnClickListener {
    public final OAIDAppsActivity activity;
    public final boolean checked;

    public OAIDConfirmClickListener(OAIDAppsActivity activity, boolean checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        OAIDAppsActivity.callPermissionDialogConfirmed(this.activity, this.checked, dialogInterface, i);
    }
}
