package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.AirplaneResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyAirplaneResult on click.
 */
public final class AirplaneConfirmListener implements DialogInterface.OnClickListener {

    public final AirplaneResultItem item;

    public final AirplaneResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public AirplaneConfirmListener(AirplaneResultItem airplaneResultItem,
                                   AirplaneResultItem airplaneResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = airplaneResultItem;
        this.otherItem = airplaneResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyAirplaneResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
