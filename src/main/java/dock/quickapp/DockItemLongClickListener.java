/*
 * Long-click listener for a dock icon that keeps the adapter, the position captured at bind time
 * and the item. It returns the adapter's result, which is always true, so the long press is
 * consumed and starts a drag.
 */
package dock.quickapp;

import app.dock.item.DockItem;

import android.view.View;

public final class DockItemLongClickListener
        implements View.OnLongClickListener {

    public final DockSidebarAdapter mAdapter;
    public final int mPosition;
    public final DockItem mItem;

    public DockItemLongClickListener(DockSidebarAdapter adapter, int position, DockItem item) {
        mAdapter = adapter;
        mPosition = position;
        mItem = item;
    }

    @Override
    public final boolean onLongClick(View view) {
        return DockSidebarAdapter.dispatchItemLongClick(mAdapter, mPosition, mItem, view);
    }
}
