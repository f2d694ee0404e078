package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.NetworkResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyNetworkResult on click.
 */
public final class NetworkConfirmListener implements DialogInterface.OnClickListener {

    public final NetworkResultItem item;

    public final NetworkResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public NetworkConfirmListener(NetworkResultItem networkResultItem,
                                  NetworkResultItem networkResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = networkResultItem;
        this.otherItem = networkResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyNetworkResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
