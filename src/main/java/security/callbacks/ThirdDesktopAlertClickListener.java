/*
 * Routes a dialog click to ThirdDesktopAlertActivity's static handler with the held activity, the
 * dialog and i, the clicked button constant such as BUTTON_POSITIVE or an item position.
 */
package security.callbacks;

import android.content.DialogInterface;

import com.miui.securitycenter.activity.ThirdDesktopAlertActivity;

public final class ThirdDesktopAlertClickListener implements DialogInterface.OnClickListener {

    public final ThirdDesktopAlertActivity activity;

    public ThirdDesktopAlertClickListener(ThirdDesktopAlertActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
         ThirdDesktopAlertActivity.handleDialogClick(this.activity, dialogInterface, i);
    }
}
