/*
 * Dock entry that does nothing: binding leaves the holder's views unchanged, and clicks are
 * ignored.
 */
package app.dock.item;

import androidx.recyclerview.widget.RecyclerView;

public class EmptyItem implements DockItem {
    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
    }
}
