/*
 * Forwards a click on an arrow item holder to TaskCardAdapter.dispatchRowClick. It passes the
 * adapter and holder captured when the listener was built, plus the clicked view.
 */
package app.autotask.card;

import android.view.View;

public final class GroupActionListener implements View.OnClickListener {
    public final TaskCardAdapter adapter;
    public final TaskCardAdapter.ArrowItemHolder holder;

    public GroupActionListener(TaskCardAdapter taskCardAdapter, TaskCardAdapter.ArrowItemHolder arrowItemHolder) {
        this.adapter = taskCardAdapter;
        this.holder = arrowItemHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchRowClick(this.adapter, this.holder, view);
    }
}
