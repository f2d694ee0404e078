/*
 * Click listener that captures a tool item's delegate, position, holder and item when it is built.
 * On each click it hands them, together with the clicked view, to the static
 * ToolItemViewType.dispatchClick.
 */
package toolitem;

import com.miui.soltezo.model.FunctionItem;
import soltezo.ui.ItemViewHolder;

import android.view.View;

public final class BoosterItemClickListener
    implements View.OnClickListener {

    public final int position;
    public final FunctionItem item;
    public final ToolItemViewType delegate;
    public final ItemViewHolder holder;

    public BoosterItemClickListener(
        ToolItemViewType delegate,
        int position,
        ItemViewHolder holder,
        FunctionItem item
    ) {
        this.delegate = delegate;
        this.position = position;
        this.holder = holder;
        this.item = item;
    }

    @Override
    public final void onClick(final View view) {
        // The arguments go in the order delegate, position, holder, item, view, which differs from
        // the constructor's parameter order.
        ToolItemViewType.dispatchClick(
            delegate,
            position,
            holder,
            item,
            view
        );
    }
}
