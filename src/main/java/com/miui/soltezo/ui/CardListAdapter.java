/*
 * Adapts a list of plain objects to RecyclerView card groups, handing view creation, binding and
 * click enabling to ItemType delegates registered through addDelegate and kept in delegateManager.
 * createHolder builds each holder from the delegate for its view type and attaches click handlers
 * once. Later binds read the item from data by position. Taps come back through the static
 * handleClick and handleLongClick into notifyItemClick and notifyItemLongClick, which check the
 * holder's position before calling the single ItemClickListener.
 */
package com.miui.soltezo.ui;

import soltezo.ui.ItemViewHolder;
import soltezo.ui.DelegateManager;
import soltezo.ui.ItemType;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.soltezo.model.AppItem;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import app.gamestorage.ItemClickHandler;
import app.gamestorage.ItemLongClickHandler;

import miuix.recyclerview.card.BaseCardGroupAdapter;

import videobox.toolbar.FunctionItem;

public class CardListAdapter extends BaseCardGroupAdapter {
    protected final Context context;
    /**
     * The adapter's own copy of the items; getItemCount is its size and every bind reads from it
     * by position.
     */
    private final List data = new LinkedList();
    protected final DelegateManager delegateManager = new DelegateManager();
    /**
     * Null until setListener is called; while null, taps are ignored and long clicks return false.
     */
    protected ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(View view, ItemViewHolder viewHolder, int position);

        boolean onItemLongClick(View view, ItemViewHolder holder, int position);
    }

    private boolean hasDelegates() {
        return delegateManager.getDelegateCount() > 0;
    }

    private void notifyItemClick(ItemViewHolder holder, View view) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            // getAdapterPosition gives RecyclerView.NO_POSITION (-1) for a holder that is being
            // removed or is not laid out yet; the range check drops such taps instead of passing a
            // bad index.
            if (position >= 0 && position < getItemCount()) {
                listener.onItemClick(view, holder, position);
            }
        }
    }

    private boolean notifyItemLongClick(ItemViewHolder holder, View view) {
        if (listener != null) {
            int position = holder.getAdapterPosition();
            if (position >= 0 && position < getItemCount()) {
                boolean shouldRequestDisallowIntercept =
                        listener.onItemLongClick(view, holder, position);
                // When the listener handles the long click, the parent is told not to intercept
                // the rest of this touch, so a scrolling container cannot take over the gesture;
                // the same flag is returned so the long click counts as consumed.
                if (shouldRequestDisallowIntercept) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                }
                return shouldRequestDisallowIntercept;
            }
        }
        return false;
    }

    private void bindClickListeners(ViewGroup parent, ItemViewHolder holder, int viewType) {
        if (!shouldBindClicks(holder, viewType)) {
            return;
        }
        // Handlers are set once per holder, not on each bind, and positions are read only at tap
        // time, so they stay right after the holder is recycled to another row.
        holder.getItemView().setOnClickListener(new ItemClickHandler(this, holder));
        holder.getItemView().setOnLongClickListener(new ItemLongClickHandler(this, holder));
    }

    public final ItemViewHolder createHolder(ViewGroup parent, int viewType) {
        ItemType delegate = delegateManager.getDelegate(viewType);
        ItemViewHolder holder;
        int layoutResId = delegate.getViewType();
        // A layout id of 0 means the delegate supplies its own item view
        if (layoutResId == 0) {
            holder = ItemViewHolder.of(context, delegate.getItemView());
        } else {
            holder = ItemViewHolder.create(context, parent, layoutResId, false);
        }
        // Subclass hook; it runs before click handlers are attached, on either the inflated or the
        // delegate-supplied view.
        onHolderCreated(holder, holder.getItemView());
        bindClickListeners(parent, holder, viewType);
        return holder;
    }

    protected void onHolderCreated(ItemViewHolder holder, View view) {
    }

    public final void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live internal list, not a copy, so changes made through it alter what the
     * adapter shows.
     */
    public List getData() {
        return data;
    }

    @Override
    public final int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewGroup(int i) {
        // Group 0 holds checked AppItems, default FunctionItems and any other object; group 1
        // holds unchecked AppItems and non-default FunctionItems, e.g. an unchecked AppItem gives
        // 1.
        Object obj = getData().get(i);
        if (obj instanceof AppItem) {
            return ((AppItem) obj).isChecked() ? 0 : 1;
        }
        if (obj instanceof FunctionItem) {
            return ((FunctionItem) obj).isDefaultItem() ? 0 : 1;
        }
        return 0;
    }

    @Override
    public final int getItemViewType(int i) {
        // With no delegates the parent adapter decides the type; otherwise delegateManager picks
        // it from the item and its position.
        if (!hasDelegates()) {
            return super.getItemViewType(i);
        }
        return delegateManager.getItemViewType(data.get(i), i);
    }

    @Override
    public void setHasStableIds() {
    }

    public CardListAdapter(Context context, List list) {
        this.context = context;
        // Copies the caller's elements, so later changes to that list do not reach the adapter.
        this.data.addAll(list);
    }

    public final CardListAdapter addDelegate(ItemType delegate) {
        this.delegateManager.addDelegate(delegate);
        return this;
    }

    protected void bindItem(ItemViewHolder holder, Object obj) {
        // The position handed to the delegate is read from the holder, not taken from the bind
        // call.
        delegateManager.bindViewHolder(holder, obj, holder.getAdapterPosition());
    }

    protected boolean shouldBindClicks(ItemViewHolder holder, int viewType) {
        // Click handlers are attached only when the delegate for this view type reports
        // isClickable; subclasses may override.
        return delegateManager.getDelegate(viewType).isClickable();
    }

    public final void bindPosition(ItemViewHolder holder, int position) {
        bindItem(holder, data.get(position));
    }

    public void bindPayloads(ItemViewHolder holder, int position, List<Object> payloads) {
        // The parent's two-argument bind runs first; both branches then bind the whole item from
        // data, so a payload update redraws the same as a full bind.
        super.onBindViewHolder(holder, position);
        if (payloads.isEmpty()) {
            bindPosition(holder, position);
        } else {
            bindItem(holder, data.get(position));
        }
    }

    public CardListAdapter(Context context) {
        // Starts with no items; they can be added later with addData.
        this(context, Collections.emptyList());
    }

    // Entry points used by the click listeners set on each item view
    public static boolean handleLongClick(CardListAdapter cardListAdapter, ItemViewHolder holder, View view) {
        return cardListAdapter.notifyItemLongClick(holder, view);
    }

    public static void handleClick(CardListAdapter cardListAdapter, ItemViewHolder holder, View view) {
        cardListAdapter.notifyItemClick(holder, view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Appends after the existing items; no change notification is sent from here.
     */
    public final void addData(List data) {
        this.data.addAll(data);
    }

    public final void clearData() {
        this.data.clear();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns only holders from createHolder, which
        // are ItemViewHolder.
        bindPosition((ItemViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position,
            List<Object> payloads) {
        bindPayloads((ItemViewHolder) holder, position, payloads);
    }
}
