package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.DriveResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyDriveResult.
 */
public final class DriveConfirmListener implements DialogInterface.OnClickListener {

    public final DriveResultItem item;

    public final DriveResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public DriveConfirmListener(DriveResultItem driveResultItem,
                                DriveResultItem driveResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = driveResultItem;
        this.otherItem = driveResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyDriveResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
