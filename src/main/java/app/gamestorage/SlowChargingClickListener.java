/*
 * Forwards each button click of a dialog, with the dialog and the button index, to
 * SlowChargingAlertActivity.onDialogButtonClick.
 */
package app.gamestorage;

import android.content.DialogInterface;

import com.miui.soltezo.ui.SlowChargingAlertActivity;

public final class SlowChargingClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SlowChargingAlertActivity.onDialogButtonClick(dialogInterface, i);
    }
}
