/*
 * A click listener that holds a ToolItemViewType with the bound position, holder and item, and on
 * click passes them with the clicked view to ToolItemViewType.dispatchClick.
 */
package toolitem;

import android.view.View;

import com.miui.soltezo.model.FunctionItem;

import soltezo.ui.ItemViewHolder;

/**
 * A tool row's click, bound with the position, holder and item of its last bind; handled by the
 * view type.
 */
public final class ToolItemClickListener implements View.OnClickListener {
    private final ToolItemViewType viewType;
    private final int position;
    private final ItemViewHolder holder;
    private final FunctionItem item;

    /**
     * All four fields are final, so a rebind needs a new listener.
     */
    public ToolItemClickListener(ToolItemViewType viewType, int position, ItemViewHolder holder, FunctionItem item) {
        this.viewType = viewType;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        ToolItemViewType.dispatchClick(this.viewType, this.position, this.holder, this.item, v);
    }
}
