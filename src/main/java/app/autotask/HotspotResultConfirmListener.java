package app.autotask;

import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.HotspotResultItem;

/**
 * Keeps both result items, the adapter and the row position, and passes them with the dialog and
 * the clicked button to AutoTaskDialogs.applyHotspotResult. The position is fixed when the
 * listener is built.
 */
public final class HotspotResultConfirmListener implements DialogInterface.OnClickListener {

    public final HotspotResultItem item;

    public final HotspotResultItem otherItem;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public HotspotResultConfirmListener(HotspotResultItem hotspotResultItem,
                                        HotspotResultItem hotspotResultItem2, RecyclerView.Adapter adapter, int position) {
        this.item = hotspotResultItem;
        this.otherItem = hotspotResultItem2;
        this.adapter = adapter;
        this.position = position;
    }

    public final void onClick(DialogInterface dialogInterface, int which) {
        AutoTaskDialogs.applyHotspotResult(item, otherItem,
                adapter, position, dialogInterface, which);
    }
}
