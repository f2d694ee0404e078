/*
 * Click listener that captures a hot item's delegate, holder, item and position when it is built.
 * On each click it hands them, together with the clicked view, to the static
 * HotItemViewType.dispatchClick.
 */
package toolitem;

import com.miui.soltezo.model.FunctionItem;
import soltezo.ui.ItemViewHolder;

import android.view.View;

public final class GameItemClickListener
    implements View.OnClickListener {

    public final int position;
    public final HotItemViewType delegate;
    public final FunctionItem item;
    public final ItemViewHolder holder;

    public GameItemClickListener(
        HotItemViewType delegate,
        ItemViewHolder holder,
        FunctionItem item,
        int position
    ) {
        this.delegate = delegate;
        this.holder = holder;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(final View view) {
        // The arguments go in the order delegate, holder, item, position, view, the same order as
        // the constructor plus the clicked view.
        HotItemViewType.dispatchClick(
            delegate,
            holder,
            item,
            position,
            view
        );
    }
}
