/*
 * It keeps no fields, so nothing about the section it closes is stored in the item; bindView and
 * onClick are empty.
 */
package item;

import androidx.recyclerview.widget.RecyclerView;

import app.dock.item.DockItem;

/**
 * Separator row that closes a section of the dock edit lists. The adapter binds its expand text
 * and button itself, so the item has nothing to bind and ignores clicks.
 */
public class FooterItem implements DockItem {
    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
    }
}
