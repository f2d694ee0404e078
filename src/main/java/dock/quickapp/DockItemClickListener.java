/*
 * Click listener for a dock icon that keeps the adapter, the bound item and its view holder. It
 * sends each tap to the adapter's static dispatcher, which handles an open shortcut menu,
 * split-screen checks and the item's own click.
 */
package dock.quickapp;

import app.dock.item.DockItem;

import android.view.View;

public final class DockItemClickListener
        implements View.OnClickListener {

    public final DockSidebarAdapter mAdapter;
    public final DockItem mItem;
    public final DockSidebarAdapter.DockItemViewHolder mHolder;

    public DockItemClickListener(DockSidebarAdapter adapter, DockItem item, DockSidebarAdapter.DockItemViewHolder holder) {
        mAdapter = adapter;
        mItem = item;
        mHolder = holder;
    }

    @Override
    public final void onClick(View view) {
        DockSidebarAdapter.dispatchItemClick(mAdapter, mItem, mHolder, view);
    }
}
