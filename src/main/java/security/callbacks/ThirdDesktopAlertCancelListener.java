/*
 * Routes a dialog cancel, for example a back press on a cancelable dialog, to
 * ThirdDesktopAlertActivity's static handler with the held activity and the dialog.
 */
package security.callbacks;

import android.content.DialogInterface;

import com.miui.securitycenter.activity.ThirdDesktopAlertActivity;

public final class ThirdDesktopAlertCancelListener implements DialogInterface.OnCancelListener {

    public final ThirdDesktopAlertActivity activity;

    public ThirdDesktopAlertCancelListener(ThirdDesktopAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
         ThirdDesktopAlertActivity.handleDialogCancel(this.activity, dialogInterface);
    }
}
