/*
 * Contract for dock entries: bindView draws the entry into a view holder, and onClick handles a
 * tap on that holder.
 */
package app.dock.item;

import androidx.recyclerview.widget.RecyclerView;

public interface DockItem {
    void bindView(RecyclerView.ViewHolder viewHolder);

    void onClick(RecyclerView.ViewHolder viewHolder);
}
