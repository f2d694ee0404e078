/*
 * Relays taps on a task card's icon strip to TaskListAdapter. The adapter calls onItemClick with
 * the tapped view and the holder's layout position, and does nothing when no listener is set.
 */
package app.autotask.card;

import android.view.View;

public final class CardClickListener implements View.OnClickListener {
    public final TaskListAdapter adapter;
    public final TaskListAdapter.CardViewHolder holder;

    public CardClickListener(TaskListAdapter taskListAdapter, TaskListAdapter.CardViewHolder cardViewHolder) {
        this.adapter = taskListAdapter;
        this.holder = cardViewHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter.dispatchClick(this.adapter, this.holder, view);
    }
}
