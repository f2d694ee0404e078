/*
 * Long-click counterpart of the click forwarder: it returns dispatchLongClick's result, so the
 * view treats the long click as consumed only when the adapter's listener handled it.
 */
package soltezo.ui;

import android.view.View;

public final class HolderLongClickListener implements View.OnLongClickListener {
    public final AppAdapter adapter;
    public final ItemViewHolder holder;

    public HolderLongClickListener(AppAdapter appAdapter, ItemViewHolder itemViewHolder) {
        this.adapter = appAdapter;
        this.holder = itemViewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        return AppAdapter.dispatchLongClick(this.adapter, this.holder, view);
    }
}
