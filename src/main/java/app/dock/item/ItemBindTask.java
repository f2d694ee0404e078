/*
 * Runnable that holds an action item and its view holder for ActionItem.onClick. run passes both
 * to ActionItem.bindFromTask, which reports the shortcut click.
 */
package app.dock.item;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemBindTask implements Runnable {

    public final ActionItem owner;
    public final RecyclerView.ViewHolder holder;

    public ItemBindTask(ActionItem actionItem, RecyclerView.ViewHolder viewHolder) {
        this.owner = actionItem;
        this.holder = viewHolder;
    }

    @Override
    public final void run() {
        ActionItem.bindFromTask(this.owner, this.holder);
    }
}
