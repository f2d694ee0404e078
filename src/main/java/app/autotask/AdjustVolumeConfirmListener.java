package app.autotask;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.AdjustVolumeResultItem;

/**
 * Passes the picked values array to AutoTaskDialogs.applyVolumeResult, together with the item,
 * the adapter and the row position fixed at construction.
 */
public final class AdjustVolumeConfirmListener implements AutoTaskDialogs.IntArrayCallback {

    public final AdjustVolumeResultItem item;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public AdjustVolumeConfirmListener(AdjustVolumeResultItem adjustVolumeResultItem,
                                       RecyclerView.Adapter adapter, int position) {
        this.item = adjustVolumeResultItem;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onValuesPicked(int[] values) {
        AutoTaskDialogs.applyVolumeResult(item, adapter, position, values);
    }
}
