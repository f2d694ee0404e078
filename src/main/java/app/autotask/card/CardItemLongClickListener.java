/*
 * Handles long presses on a task card row through its holder. The holder reports the stored row
 * view and its layout position to onItemLongClick. It returns true to consume the press, or false
 * when no listener is set.
 */
package app.autotask.card;

import android.view.View;

public final class CardItemLongClickListener implements View.OnLongClickListener {
    public final TaskListAdapter.CardViewHolder holder;
    public final TaskListAdapter.TaskItemListener listener;
    public final View itemView;

    public CardItemLongClickListener(TaskListAdapter.CardViewHolder cardViewHolder, TaskListAdapter.TaskItemListener taskItemListener, View view) {
        this.holder = cardViewHolder;
        this.listener = taskItemListener;
        this.itemView = view;
    }

    @Override
    public final boolean onLongClick(View view) {
        return TaskListAdapter.CardViewHolder.dispatchLongClick(this.holder, this.listener, this.itemView, view);
    }
}
