/*
 * Adapter for a fixed strip of ten slots: the first slots show the items from the caller's list,
 * and the remaining ones show an empty placeholder. Items can be reordered by drag callbacks,
 * appended or removed, each change writing through to the shared list and notifying RecyclerView.
 * Taps on filled slots go to an optional OnTileClickListener through onTileClick.
 */
package com.miui.dock.edit;

import dock.edit.ui.EditorPositionClickListener;
import dock.edit.ui.ItemMoveListener;

import app.dock.item.DockItem;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;

import java.util.Collections;
import java.util.List;

public class DockTileAdapter extends RecyclerView.Adapter implements ItemMoveListener {
    private OnTileClickListener listener;
    private final List<DockItem> items;

    public interface OnTileClickListener {
        void onItemClick(int pos, DockItem item);
    }

    public static class TileViewHolder extends RecyclerView.ViewHolder {
        public View contentView;
        public ImageView iconView;

        public TileViewHolder(View itemView) {
            super(itemView);
            this.contentView = itemView.findViewById(R.id.item_background);
            this.iconView = itemView.findViewById(R.id.icon);
        }
    }

    public DockTileAdapter(List<DockItem> items) {
        this.items = items;
    }

    public List<DockItem> getItems() {
        return this.items;
    }

    public int getTileCount() {
        return this.items.size();
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Moves one item by swapping neighbours step by step; from 1 to 3 swaps (1,2) then (2,3),
        // so the item lands at 3 and the ones between shift up by one.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(this.items, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(this.items, i, i - 1);
            }
        }
        notifyItemMoved(fromPosition, toPosition);
    }

    // 固定的槽位数，未占用的槽位显示为空位
    @Override
    public int getItemCount() {
        // Items past the tenth are never shown.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // 1 marks a filled slot and 2 an empty one.
        if (position < this.items.size()) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTileViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTile((TileViewHolder) holder, position);
    }

    public TileViewHolder createTileViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dock_tile_adapter_item_view, parent, false);
        return new TileViewHolder(itemView);
    }

    public void bindTile(TileViewHolder holder, int position) {
        int itemType = getItemViewType(position);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so empty slots keep their space but hide the
        // content.
        holder.contentView.setVisibility(itemType == 1 ? 0 : 4);
        if (itemType == 2) {
            holder.iconView.setBackgroundResource(R.drawable.dock_tile_adapter_icon_view_background_resource);
        }
        if (itemType == 1) {
            DockItem item = this.items.get(position);
            if (item != null) {
                item.bindView(holder);
            }
            // The listener captures the position at bind time.
            holder.itemView.setOnClickListener(new EditorPositionClickListener(this, position, item));
        }
    }

    public void removeTile(DockItem item) {
        if (this.items.indexOf(item) >= 0) {
            this.items.remove(item);
            // Every later item shifts left by one slot, so the whole strip is rebound.
            notifyDataSetChanged();
        }
    }

    public void addTile(DockItem item) {
        if (this.items.contains(item)) {
            return;
        }
        this.items.add(item);
        // Item count is fixed, so the new item's slot already existed as a placeholder and is
        // rebound rather than inserted.
        notifyItemChanged(this.items.indexOf(item));
    }

    public void setItemClickListener(OnTileClickListener listener) {
        this.listener = listener;
    }

    public void onTileClick(int pos, DockItem item, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(pos, item);
        }
    }
}
