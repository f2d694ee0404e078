/*
 * Adapter that asks a caller-supplied function, each time an item view attaches to the window,
 * whether that layout position should span all columns of a StaggeredGridLayoutManager. When the
 * function answers true, it sets full span on that item.
 */
package app.grid;

import soltezo.ui.AppAdapter;

import soltezo.ui.ItemViewHolder;

import kotlin.jvm.functions.Function1;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public final class StaggeredFullSpanAdapter extends AppAdapter {
    /**
     * Called with the layout position as an Integer and must return a Boolean; when it is null,
     * full-span handling is off.
     */
    private final Function1 spanCondition;

    public StaggeredFullSpanAdapter(Context context, Function1 oneArgFunction) {
        super(context);
        this.spanCondition = oneArgFunction;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder) {
        // The cast assumes every holder here is an ItemViewHolder.
        onItemAttached((ItemViewHolder) viewHolder);
    }

    @Override
    public void onItemAttached(ItemViewHolder itemViewHolder) {
        super.onItemAttached(itemViewHolder);
        ViewGroup.LayoutParams layoutParams = itemViewHolder.itemView.getLayoutParams();
        // Only StaggeredGridLayoutManager params can span, so under other layout managers nothing
        // happens; this code only ever sets the flag to true.
        if ((layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) && this.spanCondition != null && ((Boolean) this.spanCondition.invoke(Integer.valueOf(itemViewHolder.getLayoutPosition()))).booleanValue()) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }
}
