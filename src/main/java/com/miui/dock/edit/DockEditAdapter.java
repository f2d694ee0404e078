/*
 * Adapter for an editing list whose rows are chosen by item class: TextItem rows are headers,
 * FooterItem rows are footers and every other item is a tile. It works directly on the list passed
 * to the constructor, so insertItem and removeItem change the caller's list and send the matching
 * RecyclerView notifications. AddedItem rows beyond a limit read from an integer resource can be
 * collapsed into hiddenItems and put back, driven by the footer's expand button through
 * onToggleClick and by refresh. The footer's texts and the quick header's visibility depend on how
 * many AddedItem rows exist, so callers rebind them through the two notify methods after changing
 * that count.
 */
package com.miui.dock.edit;

import app.dock.item.DockItem;
import item.FooterItem;
import app.dock.item.TextItem;
import dock.edit.ui.ItemActionClickListener;
import dock.edit.ui.ItemClickListener;
import item.TileItem;

import model.AddedItem;

import collection.CollectionUtils2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DockEditAdapter extends RecyclerView.Adapter {
    /**
     * Shared with the caller and mutated in place; row positions are indexes into this list.
     */
    private final List<DockItem> items;
    private boolean editable = true;
    private OnEditItemClickListener listener;
    private boolean expanded = false;
    /**
     * Collapsed AddedItem rows, kept last-displayed first, so the first element belongs furthest
     * down the list.
     */
    private List<DockItem> hiddenItems = new ArrayList(1);  // 收起的项
    /**
     * Read once at construction; the number of AddedItem rows shown while collapsed.
     */
    private int maxVisibleCount; // 最大可见数量

    public DockEditAdapter(List<DockItem> items) {
        this.items = items;
        maxVisibleCount = Application.getInstance().getResources().getInteger(R.integer.dock_edit_adapter_max_visible_count);
    }

    /**
     * Rebinds the first FooterItem row so its expand text and button recompute from the current
     * counts; does nothing when the list has no footer.
     */
    public void notifyAddItemChanged() {
        //通知添加项发生变化
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof FooterItem) {
                index = i;
                break;
            }
        }
        if (index < 0) {
            return;
        }
        notifyItemChanged(index);
    }

    /**
     * Rebinds the first quick-style TextItem header so bindItem rechecks whether it should be
     * hidden; does nothing when there is none.
     */
    public void notifyQuickItemChanged() {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (this.items.get(i) instanceof TextItem && ((TextItem) this.items.get(i)).style == TextItem.TextStyle.QUICK) {
                index = i;
                break;
            }
        }

        if (index < 0) {
            return;
        }
        notifyItemChanged(index);
    }

    public EditViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutResId(viewType), parent, false);
        return new EditViewHolder(itemView);
    }

    public void bindItem(EditViewHolder holder, int position) {
        DockItem item = this.items.get(position);
        if (item != null) {
            // The tag holds the boxed editable flag as it stood when this row was bound.
            holder.itemView.setTag(editable);
            item.bindView(holder);
        }
        if (this.isTilePosition(position)) {
            holder.itemView.setOnClickListener(new ItemClickListener(this, position, item));
        } else if (this.isFooterPosition(position)) {
            int addCount = countAddItems();
            // Counts visible and hidden added rows together; for example, with a limit of 4, three
            // shown plus two hidden gives 5 and shows the text.
            holder.expandText.setVisibility(addCount + hiddenItems.size() > maxVisibleCount ? View.VISIBLE : View.GONE);
            holder.expandButton.setVisibility(addCount > 0 ? View.VISIBLE : View.GONE);
            if ((addCount + hiddenItems.size()) > maxVisibleCount) {
                updateToggleText(holder);
            }
            holder.expandButton.setOnClickListener(new ItemActionClickListener(this, holder));
        } else if (isHeaderPosition(position)) {
            // 没有已添加项时隐藏
            holder.itemView.setVisibility(!isQuickTile(item) || hasAddItems() ? View.VISIBLE : View.GONE);
        }
    }

    private void updateToggleText(EditViewHolder holder) {
        // Re-derives the flag from hiddenItems, so a rebind brings it back in line with what is
        // actually collapsed.
        expanded = hiddenItems.size() <= 0;
        holder.expandText.setText(expanded ? R.string.dock_edit_adapter_expand_text_text : R.string.dock_edit_adapter_expand_text_text_2);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItemWithPayload((EditViewHolder) holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((EditViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public void bindItemWithPayload(EditViewHolder holder, int position, List payloads) {
        // An empty payload means a full bind; a non-empty one only restyles tile rows for the
        // editable flag and leaves header and footer rows untouched.
        if (payloads.isEmpty()) {
            bindItem(holder, position);
        } else if (isTilePosition(position)) {
            holder.backgroundView.setBackgroundResource(editable ? R.drawable.app_package_item_state_view_background_resource : R.drawable.app_package_item_state_view_background_resource_2);
            holder.backgroundView.setContentDescription(editable
                    ? holder.backgroundView.getContext().getString(R.string.app_package_item_state_view_content_description)
                    : holder.backgroundView.getContext().getString(R.string.app_package_item_state_view_content_description_2));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions get -1, which getLayoutResId maps to the tile layout through its
        // default branch.
        if (position < 0 || position >= items.size()) {
            return -1;
        }
        DockItem item = items.get(position);
        if (item instanceof TextItem) {
            return 1;
        } else if (item instanceof FooterItem) {
            return 2;
        } else {
            return 3;
        }
    }

    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == 1;
    }

    public boolean isFooterPosition(int position) {
        return getItemViewType(position) == 2;
    }

    public boolean isTilePosition(int position) {
        return getItemViewType(position) == 3;
    }

    private boolean isQuickTile(DockItem item) {
        return item instanceof TextItem && ((TextItem) item).style == TextItem.TextStyle.QUICK;
    }

    public void onItemClick(int pos, DockItem item, View view) {
        if (this.listener != null) {
            this.listener.onItemClick(pos, item);
        }
    }

    public void onToggleClick(EditViewHolder holder, View v) {
        int addCount = countAddItems();
        // The toggle does nothing until the added rows reach the limit; with a limit of 4 and
        // three added rows the click is ignored.
        if (addCount < maxVisibleCount) {
            return;
        }
        this.expanded = !this.expanded;
        holder.expandText.setText(this.expanded ? R.string.dock_edit_adapter_expand_text_text : R.string.dock_edit_adapter_expand_text_text_2);
        this.updateHiddenItems();
    }

    // 更新hiddenItems
    private void updateHiddenItems() {
        // Collapsing walks from the end, so the last added rows are hidden first; with a limit of
        // 4 and seven added rows, rows seven, six and five are removed, and hiddenItems becomes
        // [7, 6, 5]. The count is taken once before removal, and rows already hidden count toward
        // the quota.
        if (!expanded) {
            int count = countAddItems();
            for (int i = items.size() - 1; i >= 0; i--) {
                DockItem item = items.get(i);
                if ((item instanceof AddedItem) && hiddenItems.size() < (count - maxVisibleCount)) {
                    removeItem(item);
                    hiddenItems.add(item);
                }
            }
            return;
        }

        // Reversing gives [5, 6, 7]; each insertItem places its row after the last AddedItem, so
        // the rows return in their former order.
        if (!CollectionUtils2.isEmpty(hiddenItems)) {
            Collections.reverse(hiddenItems);
            for (DockItem item : hiddenItems) {
                insertItem(item);
            }
            hiddenItems.clear();
        }
    }

    private int countAddItems() {
        int count = 0;
        for (DockItem item : items) {
            if (item instanceof AddedItem) {
                count++;
            }
        }
        return count;
    }

    private int getLayoutResId(int viewType) {
        switch (viewType) {
            case 1: // Header
                return R.layout.dock_edit_adapter_layout_res_id_3;
            case 2: // Footer
                return R.layout.dock_edit_adapter_layout_res_id_2;
            default: // Tile
                return R.layout.dock_edit_adapter_layout_res_id;
        }
    }

    /**
     * Returns whether the item was in the list.
     */
    public boolean removeItem(DockItem item) {
        int index = this.items.indexOf(item);
        if (index >= 0) {
            // remove(Object) drops the first equal element, which is the one at index.
            items.remove(item);
            notifyItemRemoved(index);
        }
        return index >= 0;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setOnItemClickListener(OnEditItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        this.updateHiddenItems();
    }

    public boolean hasAddItems() {
        return this.countAddItems() > 0;
    }

    public boolean hasQuickTile() {
        for (DockItem item : this.items) {
            if (this.isQuickTile(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the index after which the item goes: after the last AddedItem, or at index 1 when
     * none exist; after the last TileItem for tiles; otherwise after the last row.
     */
    private int findInsertPosition(DockItem item) {
        if (item instanceof AddedItem) {
            boolean hasAdd = this.hasAddItems();
            for (int i = items.size() - 1; i >= 0; i--) {
                // With no AddedItem rows the new one lands at index 1. The check sits inside the
                // loop, so an empty list skips it and falls through to -1, inserting at 0.
                if (!hasAdd) {
                    return 0;
                }
                if (items.get(i) instanceof AddedItem) {
                    return i;
                }
            }
        } else if (item instanceof TileItem) {
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i) instanceof TileItem) {
                    return i;
                }
            }
        }

        return items.size() - 1;
    }

    public void insertItem(DockItem item) {
        // A duplicate is ignored, so an item appears in the list at most once.
        if (items.contains(item)) {
            return;
        }

        int index = findInsertPosition(item);
        index++;
        this.items.add(index, item);
        notifyItemInserted(index);
    }

    /**
     * Only while collapsed, brings back one hidden row: the last element, which is the row
     * displayed nearest the visible ones.
     */
    public void restoreHiddenItem() {
        if (this.expanded || CollectionUtils2.isEmpty(hiddenItems)) {
            return;
        }

        DockItem item = hiddenItems.get(hiddenItems.size() - 1);
        insertItem(item);
        hiddenItems.remove(item);
    }

    public boolean stashItem(DockItem item) {
        // When the visible added rows are exactly at the limit, the item goes to the front of
        // hiddenItems without touching the list, so it ends up last when expanded. It returns
        // false, storing nothing, in any other case.
        if ((item instanceof AddedItem) && countAddItems() == maxVisibleCount) {
            hiddenItems.add(0, item);
            return true;
        }
        return false;
    }

    public interface OnEditItemClickListener {
        void onItemClick(int position, DockItem item);
    }

    public static class EditViewHolder extends RecyclerView.ViewHolder {
        public View backgroundView;
        public View stateView;
        public ImageView icon;
        public TextView title;
        public View expandButton;
        public TextView expandText;

        public EditViewHolder(View itemView) {
            super(itemView);
            // Tile, header and footer rows share this holder, and findViewById returns null for
            // views absent from a layout; only backgroundView is checked.
            backgroundView = itemView.findViewById(R.id.item_background);
            if (backgroundView != null) {
                backgroundView.setBackgroundResource(R.drawable.app_package_item_state_view_background_resource);
            }
            // Same view as backgroundView, not a separate lookup.
            stateView = backgroundView;
            icon = itemView.findViewById(R.id.icon);
            title = itemView.findViewById(R.id.title);
            expandButton = itemView.findViewById(R.id.toggle_expand);
            expandText = itemView.findViewById(R.id.expand_text);
        }
    }
}
