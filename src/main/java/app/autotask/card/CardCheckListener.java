/*
 * Relays a change of a task card's sliding switch to TaskListAdapter. The adapter passes only the
 * new checked state and the holder's layout position to its item listener, and drops the button
 * argument.
 */
package app.autotask.card;

import android.widget.CompoundButton;

public final class CardCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final TaskListAdapter adapter;
    public final TaskListAdapter.CardViewHolder holder;

    public CardCheckListener(TaskListAdapter taskListAdapter, TaskListAdapter.CardViewHolder cardViewHolder) {
        this.adapter = taskListAdapter;
        this.holder = cardViewHolder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        TaskListAdapter.dispatchCheck(this.adapter, this.holder, compoundButton, z);
    }
}
