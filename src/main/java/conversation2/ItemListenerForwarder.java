/*
 * Adapts ConversationViewAdapter to ToolboxItem.ItemClickListener, forwarding each item click with
 * its view and position unchanged to the owner's onItemClick.
 */
package conversation2;

import android.view.View;

import videobox.toolbar.ToolboxItem;

public final class ItemListenerForwarder implements ToolboxItem.ItemClickListener {
    public final ConversationViewAdapter owner;

    public ItemListenerForwarder(ConversationViewAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(ToolboxItem item, View view, int position) {
        this.owner.onItemClick(item, view, position);
    }
}
