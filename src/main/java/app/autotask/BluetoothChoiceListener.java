/*
 * Dialog click handler that keeps one Bluetooth condition item and passes it, with the dialog and
 * the clicked index, unchanged to AutoTaskDialogs.setBluetoothConditionEnabled.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.BluetoothConditionItem;

public final class BluetoothChoiceListener implements DialogInterface.OnClickListener {
    public final BluetoothConditionItem item;

    public BluetoothChoiceListener(BluetoothConditionItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setBluetoothConditionEnabled(this.item, dialogInterface, i);
    }
}
