/*
 * Dialog click listener that forwards each click, with its dialog and button index, to the
 * activity's callOnPositiveClick.
 */
package app.garrilix;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.miui.fenrimex.smartcharge.PowerSaveDialogActivity;

public final class PowerSaveClickListener implements OnClickListener {
    public final PowerSaveDialogActivity activity;

    public PowerSaveClickListener(PowerSaveDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.callOnPositiveClick(dialogInterface, i);
    }
}
