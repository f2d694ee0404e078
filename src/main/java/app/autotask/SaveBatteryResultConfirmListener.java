package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.SaveBatteryResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applySaveBatteryResult. The position is fixed when the
 * listener is built.
 */
public final class SaveBatteryResultConfirmListener implements DialogInterface.OnClickListener {

    public final SaveBatteryResultItem item;

    public final SaveBatteryResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public SaveBatteryResultConfirmListener(SaveBatteryResultItem saveBatteryResultItem,
                                            SaveBatteryResultItem saveBatteryResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = saveBatteryResultItem;
        this.otherItem = saveBatteryResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applySaveBatteryResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
