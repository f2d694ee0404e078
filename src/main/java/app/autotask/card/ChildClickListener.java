/*
 * Relays a click on an icon item holder to TaskCardAdapter.dispatchIconClick. It passes the
 * adapter and the holder paired when this listener was created, plus the clicked view.
 */
package app.autotask.card;

import android.view.View;

public final class ChildClickListener implements View.OnClickListener {
    public final TaskCardAdapter adapter;
    public final TaskCardAdapter.IconItemHolder holder;

    public ChildClickListener(TaskCardAdapter taskCardAdapter, TaskCardAdapter.IconItemHolder iconItemHolder) {
        this.adapter = taskCardAdapter;
        this.holder = iconItemHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchIconClick(this.adapter, this.holder, view);
    }
}
