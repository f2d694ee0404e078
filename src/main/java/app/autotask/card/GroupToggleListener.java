/*
 * Forwards a click on an arrow item holder to TaskCardAdapter.dispatchSecondaryClick. It uses the
 * same holder type as GroupActionListener but a different adapter entry point.
 */
package app.autotask.card;

import android.view.View;

public final class GroupToggleListener implements View.OnClickListener {
    public final TaskCardAdapter adapter;
    public final TaskCardAdapter.ArrowItemHolder holder;

    public GroupToggleListener(TaskCardAdapter taskCardAdapter, TaskCardAdapter.ArrowItemHolder arrowItemHolder) {
        this.adapter = taskCardAdapter;
        this.holder = arrowItemHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchSecondaryClick(this.adapter, this.holder, view);
    }
}
