/*
 * Click listener tied to one holder at creation; each click forwards the holder and clicked view
 * to AppAdapter.dispatchClick, which reads the holder's position only then.
 */
package soltezo.ui;

import android.view.View;

public final class HolderClickListener implements View.OnClickListener {
    public final AppAdapter adapter;
    public final ItemViewHolder holder;

    public HolderClickListener(AppAdapter appAdapter, ItemViewHolder itemViewHolder) {
        this.adapter = appAdapter;
        this.holder = itemViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppAdapter.dispatchClick(this.adapter, this.holder, view);
    }
}
