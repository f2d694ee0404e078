/*
 * Click listener that keeps the holder, feed item and position captured when it was made, and
 * forwards them with the clicked view to PermissionAppAdapter.onClick.
 */
package app.grid;

import soltezo.ui.ItemViewHolder;

import app.velrazo.VelraZoFeed;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final VelraZoFeed.VelraZoFeedItem callback;
    public final ItemViewHolder holder;
    /**
     * Fixed at construction, so it is the position at bind time even if the list changes later.
     */
    public final int position;

    public ItemClickListener(ItemViewHolder itemViewHolder, VelraZoFeed.VelraZoFeedItem velraZoFeedItem, int i) {
        this.holder = itemViewHolder;
        this.callback = velraZoFeedItem;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        PermissionAppAdapter.onClick(this.holder, this.callback, this.position, view);
    }
}
