package app.autotask;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.TypefaceResultItem;

/**
 * Passes the picked values array to AutoTaskDialogs.applyTypefaceResult, together with the item,
 * the adapter and the row position fixed at construction.
 */
public final class TypefaceConfirmListener implements AutoTaskDialogs.IntArrayCallback {

    public final TypefaceResultItem item;

    public final RecyclerView.Adapter adapter;

    public final int position;

    public TypefaceConfirmListener(TypefaceResultItem typefaceResultItem, RecyclerView.Adapter adapter, int position) {
        this.item = typefaceResultItem;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onValuesPicked(int[] values) {
        AutoTaskDialogs.applyTypefaceResult(item, adapter, position, values);
    }
}
