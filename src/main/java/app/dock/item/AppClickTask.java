/*
 * Runnable that carries a dock app item and its view holder, so DockAppItem.onClick can defer
 * bindFromTask to the scheduler's foreground queue.
 */
package app.dock.item;

import androidx.recyclerview.widget.RecyclerView;

public final class AppClickTask implements Runnable {

    public final DockAppItem owner;
    public final RecyclerView.ViewHolder holder;

    public AppClickTask(DockAppItem ownerItem, RecyclerView.ViewHolder viewHolder) {
        this.owner = ownerItem;
        this.holder = viewHolder;
    }

    @Override
    public final void run() {
        DockAppItem.bindFromTask(this.owner, this.holder);
    }
}
