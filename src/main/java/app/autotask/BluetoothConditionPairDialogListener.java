package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.BluetoothConditionItem;
import com.miui.autotask.view.RecyclerViewPreference;

/**
 * Forwards a confirm click to applyBluetoothCondition with both condition items in constructor
 * order, plus the row listener and the position captured when the dialog was created.
 */
public final class BluetoothConditionPairDialogListener implements DialogInterface.OnClickListener {
    public final BluetoothConditionItem first;
    public final RecyclerViewPreference.ItemIndexListener listener;
    public final int position;
    public final BluetoothConditionItem second;

    public BluetoothConditionPairDialogListener(BluetoothConditionItem first, BluetoothConditionItem second, RecyclerViewPreference.ItemIndexListener listener, int position) {
        this.first = first;
        this.second = second;
        this.listener = listener;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyBluetoothCondition(this.first, this.second, this.listener, this.position, dialogInterface, i);
    }
}
