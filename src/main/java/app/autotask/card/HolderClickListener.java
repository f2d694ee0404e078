/*
 * Relays taps on a scene row to TaskStringAdapter's item holder. The holder reports the row view
 * stored here and its layout position to the adapter's click listener, if one is set.
 */
package app.autotask.card;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final TaskStringAdapter.ItemViewHolder holder;
    public final View itemView;

    public HolderClickListener(TaskStringAdapter.ItemViewHolder itemViewHolder, View view) {
        this.holder = itemViewHolder;
        this.itemView = view;
    }

    @Override
    public final void onClick(View view) {
        TaskStringAdapter.ItemViewHolder.dispatchClick(this.holder, this.itemView, view);
    }
}
