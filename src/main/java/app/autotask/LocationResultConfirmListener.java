package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.LocationResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyLocationResult. The position is fixed when the
 * listener is built.
 */
public final class LocationResultConfirmListener implements DialogInterface.OnClickListener {

    public final LocationResultItem item;

    public final LocationResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public LocationResultConfirmListener(LocationResultItem locationResultItem,
                                         LocationResultItem locationResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = locationResultItem;
        this.otherItem = locationResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyLocationResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
