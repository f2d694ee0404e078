/*
 * Binds one adapter and one switch holder at creation, so each holder needs its own listener; the
 * clicked view is passed on as the third argument.
 */
package app.autotask.card;

import android.view.View;

/**
 * Forwards clicks to TaskCardAdapter.dispatchSwitchClick, passing the adapter and switch holder
 * captured at construction.
 */
public final class SwitchRowClickListener implements View.OnClickListener {
    public final TaskCardAdapter adapter;
    public final TaskCardAdapter.SwitchHolder holder;

    public SwitchRowClickListener(TaskCardAdapter taskCardAdapter, TaskCardAdapter.SwitchHolder switchHolder) {
        this.adapter = taskCardAdapter;
        this.holder = switchHolder;
    }

    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchSwitchClick(this.adapter, this.holder, view);
    }
}
