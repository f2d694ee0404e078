/*
 * Tracks multi-selection for a card-group RecyclerView adapter and drives an ActionMode from it. A
 * long press on a bound row starts the action mode, using the attached listener as its callback,
 * and selects that row. Later changes go through setItemSelected, which updates the shared
 * position set and reports each change to that same listener. attach must run before any long
 * press or setItemSelected call, because both use the listener. Subclasses supply getItem and the
 * row content.
 */
package app.selection;

import android.app.Activity;
import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.View;
import android.view.View.OnLongClickListener;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.antispam.R;
import com.miui.antispam.ui.view.RecyclerViewExt;

public abstract class ActionModeSelectAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    private ActionMode actionMode;
    private Activity activity;
    /**
     * Set by the first long press, enterSelectionMode and exitSelectionMode; read by the
     * long-press handler so it starts only one action mode.
     */
    public boolean inSelectionMode = false;
    private RecyclerViewExt.OnSelectListener listener;
    /**
     * Holds only true entries, because a deselect deletes the key, so size() is the selected
     * count.
     */
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public abstract Object getItem(int i);

    public int getItemViewGroup(int positon) {
        return 0;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        holder.itemView.setLongClickable(true);
        holder.itemView.setOnLongClickListener(new OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Only the first long press opens the action mode; later long presses are still
                // consumed but change nothing.
                if (!ActionModeSelectAdapter.this.inSelectionMode) {
                    ActionModeSelectAdapter.this.inSelectionMode = true;
                    // Kept so setItemSelected can hand the live mode to the listener.
                    ActionModeSelectAdapter.this.actionMode = v.startActionMode(ActionModeSelectAdapter.this.getActionModeCallback());
                    ActionModeSelectAdapter.this.setItemSelected(position, true, true);
                }
                return true;
            }
        });
    }

    public void enterSelectionMode() {
        this.inSelectionMode = true;
        setSelectionMode(true);
    }

    public void exitSelectionMode() {
        this.inSelectionMode = false;
        // Leaving clears the selection, while entering keeps whatever was selected.
        this.selectedPositions.clear();
        setSelectionMode(false);
    }

    public void attach(Activity activity, RecyclerViewExt.OnSelectListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ActionMode.Callback getActionModeCallback() {
        // The listener is returned as the ActionMode callback, so one object both runs the mode's
        // menu and hears every check change.
        return this.listener;
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    public SparseBooleanArray getSelectedPositions() {
        // Callers get a copy, so editing it leaves the adapter's selection unchanged.
        return this.selectedPositions.clone();
    }

    public boolean isAllSelected() {
        // An empty adapter counts as all selected, since 0 equals 0.
        return getSelectedCount() == getItemCount();
    }

    public boolean isSelected(int position) {
        return this.selectedPositions.get(position);
    }

    public void selectAll(boolean selected) {
        int i = 0;
        if (selected) {
            int count = getItemCount();
            while (i < count) {
                // With 3 items this marks positions 0, 1 and 2, so getSelectedCount becomes 3.
                this.selectedPositions.put(i, selected);
                i++;
            }
        } else {
            this.selectedPositions.clear();
        }
        notifyDataSetChanged();
    }

    public void setItemSelected(int position, boolean selected, boolean showMenuItem) {
        if (selected) {
            this.selectedPositions.put(position, selected);
        } else {
            this.selectedPositions.delete(position);
        }
        // Called for every change, selected or not, so the listener must already be attached.
        this.listener.onItemCheckedStateChanged(this.actionMode, position, selected);
        if (showMenuItem) {
            notifyDataSetChanged();
        }
    }

    public void updateActionModeTitle(Context context, ActionMode mode) {
        String title;
        int size = getSelectedCount();
        // The action mode menu must contain the delete item, which is disabled while nothing is
        // selected.
        if (size == 0) {
            title = context.getString(R.string.action_mode_select_adapter_title);
            mode.getMenu().findItem(R.id.delete).setEnabled(false);
        } else {
            // The selected count picks the plural form and is also the format argument.
            title = context.getResources().getQuantityString(R.plurals.contact_list_actionmode_title_format, size, new Object[]{Integer.valueOf(size)});
            mode.getMenu().findItem(R.id.delete).setEnabled(true);
        }
        mode.setTitle(title);
    }

    private void setSelectionMode(boolean show) {
        this.inSelectionMode = show;
        notifyDataSetChanged();
    }

    public void setHasStableIds() {
    }
}
