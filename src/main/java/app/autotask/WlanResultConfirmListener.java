package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.WlanResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyWlanResult on click.
 */
public final class WlanResultConfirmListener implements DialogInterface.OnClickListener {

    public final WlanResultItem item;

    public final WlanResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public WlanResultConfirmListener(WlanResultItem wlanResultItem, WlanResultItem wlanResultItem2,
                                     RecyclerView.Adapter adapter, int position) {
        this.item = wlanResultItem;
        this.otherItem = wlanResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyWlanResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
