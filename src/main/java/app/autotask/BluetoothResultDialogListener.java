package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.taskitem.BluetoothResultItem;

/**
 * Routes a dialog click for one Bluetooth result item to setBluetoothResultEnabled, passing the
 * clicked index through unchanged.
 */
public final class BluetoothResultDialogListener implements DialogInterface.OnClickListener {
    public final BluetoothResultItem item;

    public BluetoothResultDialogListener(BluetoothResultItem item) {
        this.item = item;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.setBluetoothResultEnabled(this.item, dialogInterface, i);
    }
}
