/*
 * Per-bind click listener that keeps the adapter, the bound ToolboxButton and its position at bind
 * time, and hands each click through ItemAdapter.handleItemClick to the adapter's private click
 * handling.
 */
package conversation2;

import android.view.View;
import android.view.View.OnClickListener;

import videobox.toolbar.ToolboxButton;

public final class ItemClickListener implements OnClickListener {
    public final ItemAdapter adapter;
    public final ToolboxButton item;
    public final int position;

    public ItemClickListener(ItemAdapter adapter, ToolboxButton item, int position) {
        this.adapter = adapter;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        ItemAdapter.handleItemClick(this.adapter, this.item, this.position, view);
    }
}
