/*
 * Backs a RecyclerView with a mutable item list whose row kinds are ItemType entries kept in a
 * DelegateManager. getItemViewType asks the registry for each item's view type, and creation maps
 * that number back to an ItemType to build the holder and attach click listeners. Both bind paths
 * clear the message view before the registry binds. Clicks go from the per-holder listener objects
 * through the static dispatch methods to one OnItemClickListener, after the position is checked
 * against the item count. The item mutators never call a notify method, so callers must notify the
 * RecyclerView themselves.
 */
package soltezo.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.miui.securitycenter.R;

public class AppAdapter extends RecyclerView.Adapter {
    protected final Context context;
    /**
     * getItems returns this same list, so edits made through it change what the adapter shows.
     */
    private final List items = new LinkedList();
    /**
     * Single listener for both click kinds; while null, clicks are ignored and long clicks report
     * unhandled.
     */
    protected OnItemClickListener listener;
    protected final DelegateManager registry = new DelegateManager();

    public interface OnItemClickListener {
        boolean onItemLongClick(View view, ItemViewHolder itemViewHolder, int position);

        void onItemClick(View view, ItemViewHolder itemViewHolder, int position);
    }

    public AppAdapter(Context context) {
        // Starts empty; the shared empty list is only copied from, never stored.
        this(context, Collections.EMPTY_LIST);
    }

    public AppAdapter(Context context, List items) {
        this.context = context;
        // Copies the elements, so later changes to the caller's list do not reach the adapter.
        this.items.addAll(items);
    }

    public final void setListener(OnItemClickListener onItemClickListener) {
        this.listener = onItemClickListener;
    }

    /**
     * Returns this so registrations can be chained.
     */
    public final AppAdapter registerType(ItemType itemType) {
        this.registry.register(itemType);
        return this;
    }

    public final AppAdapter registerTypeAt(int index, ItemType itemType) {
        this.registry.registerAt(index, itemType);
        return this;
    }

    /**
     * Subclasses may override; by default listeners are attached only when the type registered
     * under viewType reports isClickable.
     */
    protected boolean shouldAttachListeners(ItemViewHolder holder, int viewType) {
        return registry.getItemType(viewType).isClickable();
    }

    /**
     * Replaces the contents in place without notifying the RecyclerView; call a notify method
     * afterwards.
     */
    public final void replaceItems(List newItems) {
        this.items.clear();
        this.items.addAll(newItems);
    }

    public final void addItems(List newItems) {
        this.items.addAll(newItems);
    }

    public final void addItem(Object item) {
        this.items.add(item);
    }

    public final List getItems() {
        return this.items;
    }

    public final Object getItem(int position) {
        return this.items.get(position);
    }

    public final void clearItems() {
        this.items.clear();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemView((ItemViewHolder) holder, position);
    }

    /**
     * Clears state a recycled holder may carry from its last row: hides and empties the message
     * text view if the layout has one, and re-enables the row, so a bind that does not touch them
     * starts from a known state.
     */
    private void resetItemState(ItemViewHolder holder) {
        View messageView = holder.findViewById(R.id.message_text);
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
            if (messageView instanceof TextView) {
                ((TextView) messageView).setText("");
            }
        }
        holder.itemView.setEnabled(true);
    }

    protected void bindItem(ItemViewHolder holder, Object item) {
        // The registry receives the holder's current adapter position, not the position argument
        // of the bind call.
        this.registry.bind(holder, item, holder.getAdapterPosition());
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemView(parent, viewType);
    }

    private void attachListeners(ViewGroup parent, ItemViewHolder holder, int viewType) {
        // Runs once per holder at creation, so one pair of listener objects serves every later
        // rebind; the position is read only when a click happens.
        if (!shouldAttachListeners(holder, viewType)) {
            return;
        }
        holder.getItemView().setOnClickListener(new HolderClickListener(this, holder));
        holder.getItemView().setOnLongClickListener(new HolderLongClickListener(this, holder));
    }

    private boolean hasRegisteredTypes() {
        return this.registry.getTypeCount() > 0;
    }

    /**
     * Static entry used by HolderClickListener to reach the private notifyItemClicked.
     */
    public static void dispatchClick(AppAdapter adapter, ItemViewHolder holder, View view) {
        adapter.notifyItemClicked(holder, view);
    }

    public static boolean dispatchLongClick(AppAdapter adapter, ItemViewHolder holder, View view) {
        return adapter.notifyItemLongClicked(holder, view);
    }

    private void notifyItemClicked(ItemViewHolder holder, View view) {
        OnItemClickListener onItemClickListener = this.listener;
        if (onItemClickListener != null) {
            // The position is read at click time; a holder with no position (-1) or one past the
            // current list end is dropped instead of reaching the listener.
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
                this.listener.onItemClick(view, holder, adapterPosition);
            }
        }
    }

    private boolean notifyItemLongClicked(ItemViewHolder holder, View view) {
        if (this.listener != null) {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition >= 0 && adapterPosition < getItemCount()) {
                boolean onItemLongClick = this.listener.onItemLongClick(view, holder, adapterPosition);
                // A consumed long click tells the clicked view's parent to stop intercepting the
                // rest of the touch gesture, so it does not take the gesture over, for instance to
                // scroll.
                if (onItemLongClick) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return onItemLongClick;
            }
        }
        // No listener or an invalid position counts as unhandled, letting the view continue its
        // normal touch handling.
        return false;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemViewType(int position) {
        if (!hasRegisteredTypes()) {
            // Without registered types, RecyclerView's default view type is used.
            return super.getItemViewType(position);
        }
        // The registry picks a type from the item and its position; createItemView later maps that
        // number back through getItemType.
        return this.registry.resolveViewType(this.items.get(position), position);
    }

    /**
     * Each framework override below casts to ItemViewHolder and calls a typed hook like this one,
     * so subclasses override the typed version; every default defers to RecyclerView's own
     * behaviour.
     */
    public boolean onItemFailedToRecycle(ItemViewHolder holder) {
        return super.onFailedToRecycleView(holder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public boolean onFailedToRecycleView(RecyclerView.ViewHolder b) {
        return onItemFailedToRecycle((ItemViewHolder) b);
    }

    public void onItemAttached(ItemViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewAttachedToWindow(RecyclerView.ViewHolder b) {
        onItemAttached((ItemViewHolder) b);
    }

    public void onItemDetached(ItemViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder b) {
        onItemDetached((ItemViewHolder) b);
    }

    public void onItemRecycled(ItemViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder b) {
        onItemRecycled((ItemViewHolder) b);
    }

    /**
     * Empty hook called after each holder is built and before listeners are attached.
     */
    protected void onItemViewCreated(ItemViewHolder holder, View view) {
    }

    public final void bindItemView(ItemViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = holder;
        resetItemState(itemViewHolder);
        bindItem(itemViewHolder, items.get(position));
    }

    /**
     * An empty payload list goes through bindItemView, which resets the row again; a non-empty one
     * binds directly. Either way the payload contents are not passed to the item type.
     */
    public void bindItemViewWithPayloads(ItemViewHolder holder, int position, List payloads) {
        ItemViewHolder itemViewHolder = holder;
        resetItemState(itemViewHolder);
        if (payloads.isEmpty()) {
            bindItemView(itemViewHolder, position);
        } else {
            bindItem(itemViewHolder, items.get(position));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemViewWithPayloads((ItemViewHolder) holder, position, payloads);
    }

    /**
     * itemType is the view type number produced by getItemViewType.
     */
    public final ItemViewHolder createItemView(ViewGroup viewGroup, int itemType) {
        ItemType itemType2 = this.registry.getItemType(itemType);
        int viewType = itemType2.getViewType();
        // A view type of 0 means the ItemType supplies a ready View through getItemView, which
        // ItemViewHolder.of wraps; any other value is passed to ItemViewHolder.create with the
        // parent.
        ItemViewHolder holder = viewType == 0 ?
                ItemViewHolder.of(this.context, itemType2.getItemView()) :
                ItemViewHolder.create(this.context, viewGroup, viewType, false);
        onItemViewCreated(holder, holder.getItemView());
        // If onItemViewCreated set its own click listeners on the item view, a clickable type
        // replaces them here.
        attachListeners(viewGroup, holder, itemType);
        return holder;
    }
}
