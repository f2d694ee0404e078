/*
 * Adds multi-select to a card-group RecyclerView adapter. A long press on a bound row turns on
 * selection mode, starts an action mode whose callback is the listener given to attachHost, and
 * selects that row. Selected positions are kept in a SparseBooleanArray, and each change made
 * through setItemSelected is reported to the listener. attachHost must run before any selection,
 * because setItemSelected calls the listener. updateActionModeTitle shows the count in the action
 * mode title and turns the delete item on or off.
 */
package com.miui.antispam.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import androidx.recyclerview.widget.RecyclerView;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import com.miui.securitycenter.R;

public abstract class SelectableAdapter extends BaseCardGroupAdapter {
    private ActionMode actionMode;
    /**
     * The long-press handler also writes this directly, without calling notifyDataSetChanged.
     */
    public boolean selectionMode = false;
    private Activity hostActivity;
    private RecyclerViewExt.SelectionListener listener;
    /**
     * Keys are adapter positions. Deselecting deletes the key rather than storing false, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    private void updateSelectionMode(boolean visible) {
        selectionMode = visible;
        notifyDataSetChanged();
    }

    public void attachHost(Activity activity, RecyclerViewExt.SelectionListener listener2) {
        hostActivity = activity;
        listener = listener2;
    }

    /**
     * With no selection, the title is the select_item string and delete is disabled. With 3
     * selected, the plural is filled with 3 and delete is enabled.
     */
    public void updateActionModeTitle(Context context, ActionMode mode) {
        int count = getSelectedCount();
        String title;
        if (count == 0) {
            title = context.getString(R.string.select_item);
            mode.getMenu().findItem(R.id.delete).setEnabled(false);
        } else {
            title = context.getResources().getQuantityString(R.plurals.selected_item_count, count, new Object[]{Integer.valueOf(count)});
            mode.getMenu().findItem(R.id.delete).setEnabled(true);
        }
        mode.setTitle(title);
    }

    @Override
    public abstract int getItemCount();

    @Override
    public int getItemViewGroup(int position) {
        // Every position belongs to group 0.
        return 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Only the first long press starts the action mode. Later long presses are
                // consumed and do nothing, and the notify in setItemSelected rebinds the rows.
                if (!SelectableAdapter.this.selectionMode) {
                    SelectableAdapter.this.selectionMode = true;
                    SelectableAdapter.this.actionMode = v.startActionMode(SelectableAdapter.this.getActionModeCallback());
                    SelectableAdapter.this.setItemSelected(position, true, true);
                }
                return true;
            }
        });
        holder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // This hides the long-click action from accessibility services in selection mode,
                // where the long-press handler does nothing.
                if (SelectableAdapter.this.selectionMode) {
                    info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                    info.setLongClickable(false);
                    return;
                }
                info.addAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
                info.setLongClickable(true);
            }
        });
    }

    public void enterSelectionMode() {
        selectionMode = true;
        updateSelectionMode(selectionMode);
    }

    public void exitSelectionMode() {
        selectionMode = false;
        // Clearing before the rebind means every row is drawn unselected.
        selectedItems.clear();
        updateSelectionMode(selectionMode);
    }

    public Activity getHostActivity() {
        return hostActivity;
    }

    @Override
    public void setHasStableIds() {
    }

    /**
     * The selection listener is returned as the action mode callback, so one object handles both
     * roles.
     */
    public ActionMode.Callback getActionModeCallback() {
        return listener;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    public SparseBooleanArray getSelectedItems() {
        // A clone is returned, so changes by callers do not alter the adapter's selection.
        return selectedItems.clone();
    }

    public boolean isAllSelected() {
        // With zero items and nothing selected, 0 == 0, so this returns true.
        return getSelectedCount() == getItemCount();
    }

    public boolean isSelected(int position) {
        // Positions with no entry read as false.
        return selectedItems.get(position);
    }

    public void selectAll(boolean isSelected) {
        if (isSelected) {
            int size = getItemCount();
            for (int i = 0; i < size; i++) {
                // Marks positions 0 through getItemCount() - 1.
                selectedItems.put(i, isSelected);
            }
        } else {
            selectedItems.clear();
        }
        notifyDataSetChanged();
    }

    public void setItemSelected(int position, boolean isSelected, boolean notify) {
        if (isSelected) {
            selectedItems.put(position, true);
        } else {
            selectedItems.delete(position);
        }
        // The listener gets the action mode started by a long press. This is null if no long press
        // has started one.
        listener.onItemSelectionChanged(actionMode, position, isSelected);
        // Passing false lets callers change several rows and refresh once.
        if (notify) {
            notifyDataSetChanged();
        }
    }
}
