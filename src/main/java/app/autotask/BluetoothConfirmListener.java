package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.BluetoothResultItem;

/**
 * Forwards a confirm click to applyBluetoothResult with both result items in constructor order,
 * plus the adapter field and the position, which stays fixed after construction.
 */
public final class BluetoothConfirmListener implements DialogInterface.OnClickListener {
    public final RecyclerView.Adapter adapter;
    public final BluetoothResultItem first;
    public final int position;
    public final BluetoothResultItem second;

    public BluetoothConfirmListener(BluetoothResultItem first, BluetoothResultItem second, RecyclerView.Adapter adapter, int position) {
        this.first = first;
        this.second = second;
        this.adapter = adapter;
        this.position = position;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        AutoTaskDialogs.applyBluetoothResult(this.first, this.second, this.adapter, this.position, dialogInterface, i);
    }
}
