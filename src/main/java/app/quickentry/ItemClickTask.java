/*
 * Runnable that carries a QuickModel and the tapped view holder, and on run hands both to
 * QuickModel.dispatchClick, which reports the click.
 */
package app.quickentry;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemClickTask implements Runnable {
    public final QuickModel owner;
    public final RecyclerView.ViewHolder holder;

    public ItemClickTask(QuickModel owner, RecyclerView.ViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    @Override
    public final void run() {
        QuickModel.dispatchClick(this.owner, this.holder);
    }
}
