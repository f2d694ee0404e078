/*
 * Dialog dismiss listener that forwards the dismissed dialog to the activity's onDialogDismissed
 * method.
 */
package app.garrilix;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;

import com.miui.fenrimex.smartcharge.PowerSaveDialogActivity;

public final class PowerSaveDismissListener implements OnDismissListener {
    public final PowerSaveDialogActivity activity;

    public PowerSaveDismissListener(PowerSaveDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.onDialogDismissed(dialogInterface);
    }
}
