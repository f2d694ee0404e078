/*
 * A row's view type is the index of the first ItemViewType whose checkType accepts it, and that
 * same index is used later to create and bind the row's holder. Delegates must therefore all be
 * added before data is shown, and their order must not change. Card grouping for CardGroupAdapter
 * is derived by counting the non-card rows ahead of a card row. Clicks on any row reach one shared
 * listener, with the row's current adapter position.
 */
package com.miui.networkassistant.ui.base.recyclerview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.card.CardGroupAdapter;

/**
 * A list of mixed rows: each row goes to the first added ItemViewType whose checkType takes it.
 * The rows of card types between two other rows are drawn as one card.
 */
public class MultiTypeAdapter<T extends BaseEntity> extends CardGroupAdapter {
    private final Context mContext;
    private final List<ItemViewType> mItemViewTypes = new ArrayList<>();
    /**
     * setData stores the caller's list itself, so later changes to that list show up only after
     * another notify call.
     */
    private List<T> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public MultiTypeAdapter(Context context) {
        mContext = context;
    }

    public void addItemViewType(ItemViewType<? extends BaseEntity> itemViewType) {
        mItemViewTypes.add(itemViewType);
    }

    public void setData(List<T> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // First match wins, so when two delegates would both accept a row, the one added earlier
        // takes it.
        for (int i = 0; i < mItemViewTypes.size(); i++) {
            if (mItemViewTypes.get(i).checkType(mData.get(position), position)) {
                return i;
            }
        }
        // Every row must be accepted by some delegate; otherwise counting, creating and binding
        // all fail here.
        throw new IllegalStateException("no view type for position " + position);
    }

    /** Card rows are grouped by the count of non-card rows before them. */
    @Override
    public int getItemViewGroup(int position) {
        // Non-card rows get MIN_VALUE, which puts them in no card group.
        if (!mItemViewTypes.get(getItemViewType(position)).drawCard()) {
            return Integer.MIN_VALUE;
        }
        // Rows [header, card, card, header, card] give groups 1, 1 and 2 for the cards at
        // positions 1, 2 and 4. Each call rescans every row before the position.
        int group = 0;
        for (int i = 0; i < position; i++) {
            if (!mItemViewTypes.get(getItemViewType(i)).drawCard()) {
                group++;
            }
        }
        return group;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return mItemViewTypes.get(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast requires each delegate's onCreateViewHolder to return this adapter's ViewHolder
        // type.
        mItemViewTypes.get(getItemViewType(position)).onBindViewHolder((ViewHolder) holder, mData.get(position), position);
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                // The position and the listener are both read at click time, so rows that moved
                // since binding still report where they are now.
                mOnItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
    }
}
