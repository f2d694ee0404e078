/*
 * Handles taps on a whole task card row through its holder. The holder calls onItemClick with the
 * row view stored here, not the view passed to onClick, and the row's layout position. It skips
 * the call when the listener is null.
 */
package app.autotask.card;

import android.view.View;

public final class CardItemClickListener implements View.OnClickListener {
    public final TaskListAdapter.CardViewHolder holder;
    public final TaskListAdapter.TaskItemListener listener;
    public final View itemView;

    public CardItemClickListener(TaskListAdapter.CardViewHolder cardViewHolder, TaskListAdapter.TaskItemListener taskItemListener, View view) {
        this.holder = cardViewHolder;
        this.listener = taskItemListener;
        this.itemView = view;
    }

    @Override
    public final void onClick(View view) {
        TaskListAdapter.CardViewHolder.dispatchClick(this.holder, this.listener, this.itemView, view);
    }
}
