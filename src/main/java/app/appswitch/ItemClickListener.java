/*
 * Sends a click on to the ImageHolder's onItemClick, passing the adapter captured at construction
 * and the clicked view, so the holder can act through its owning adapter.
 */
package app.appswitch;

import android.view.View;

/**
 * 条目点击监听器，转发给 FilterAdapter.ImageHolder.onItemClick。
 */
public final class ItemClickListener implements View.OnClickListener {
    public final FilterAdapter.ImageHolder holder;
    public final FilterAdapter owner;

    public ItemClickListener(FilterAdapter.ImageHolder holder, FilterAdapter owner) {
        this.holder = holder;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.holder.onItemClick(this.owner, view);
    }
}
