/*
 * Shows TaskItem rows with an icon, title, optional subtitle, delete button, move handle and check
 * box, and four flags set through setters decide which of these appear. The setters do not notify
 * the view, so a changed flag only affects rows bound afterwards. Each CheckableHolder wires its
 * row and delete button once at creation. A click resolves the holder's layout position at click
 * time and reaches the adapter's OnItemClickListener if one is set. Check-box changes go through
 * CheckChangeListener and are written straight into the bound TaskItem.
 */
package app.autotask.card;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.taskitem.DefaultTaskItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.securitycenter.Application;

import java.util.List;
import com.miui.securitycenter.R;

public class CheckableTaskAdapter extends RecyclerView.Adapter {
    /**
     * Elements are cast to TaskItem in bindHolder, so every entry must be a TaskItem.
     */
    private List items;
    private boolean showEdit = true;
    private boolean showSort = true;
    private boolean selectable = false;
    private boolean accessible = false;
    private OnItemClickListener listener;

    /**
     * onItemClick receives the position of a clicked row, and onActionClick the position of a
     * clicked delete button.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onActionClick(int position);
    }

    public CheckableTaskAdapter(List items) {
        this.items = items;
    }

    public void setShowSort(boolean show) {
        this.showSort = show;
    }

    public void setShowEdit(boolean show) {
        this.showEdit = show;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setAccessibilityEnabled(boolean enabled) {
        this.accessible = enabled;
    }

    public void setListener(OnItemClickListener onClickListener) {
        this.listener = onClickListener;
    }

    public int getItemCount() {
        return items.size();
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Every view type inflates the same layout, so viewType has no effect on the holder built.
     */
    public CheckableHolder createHolder(ViewGroup parent, int viewType) {
        int layoutRes = R.layout.checkable_task_adapter_layout_res;
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutRes, parent, false);
        return new CheckableHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindHolder((CheckableHolder) holder, position);
    }

    /**
     * Fills one row from the TaskItem at pos. A null list, or a position at or past the end,
     * leaves the holder as it was.
     */
    public void bindHolder(CheckableHolder holder, int pos) {
        if (this.items == null || pos >= this.items.size()) {
            return;
        }
        TaskItem item = (TaskItem) this.items.get(pos);

        // In accessibility mode the row is reported as not clickable and its click action is
        // removed. Services then do not offer to click the row, even though it has an
        // ItemClickListener.
        if (this.accessible) {
            ViewCompat.setAccessibilityDelegate(holder.itemView, new AccessibilityDelegateCompat() {
                public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    info.setClickable(false);
                    info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                }
            });
        }

        holder.getIcon(holder).setImageResource(item.getIconResId());
        holder.getTitle(holder).setText(item.getTitle());

        // A non-empty description is shown in a color chosen by the item's active state. An empty
        // or null one hides the subtitle with GONE.
        String subtitle = item.getDescription();
        boolean isEmpty = TextUtils.isEmpty(subtitle);
        if (!isEmpty) {
            ((View) holder.getSubtitle(holder)).setVisibility(View.VISIBLE);
            holder.getSubtitle(holder).setText(subtitle);
            holder.getSubtitle(holder).setTextColor(
                    Application.getInstance().getColor(
                            item.isActive() ? R.color.checkable_task_adapter_holder_text_color : R.color.auto_task_dialogs_title_text_color
                    )
            );
        } else {
            ((View) holder.getSubtitle(holder)).setVisibility(View.GONE);
        }

        // The delete button appears only for items that are not DefaultTaskItem, and only while
        // showEdit is on.
        holder.getDeleteButton(holder).setVisibility(
                !(item instanceof DefaultTaskItem) && this.showEdit ? View.VISIBLE : View.GONE
        );
        // The handle is shown only when showEdit, showSort and selectable are all false. With the
        // defaults (true, true, false) it stays hidden.
        holder.getMoveHandle(holder).setVisibility(
                !this.showEdit && !this.showSort && !this.selectable ? View.VISIBLE : View.GONE
        );
        // The check box needs selectable mode and at least two items; for example, a one-item list
        // hides it even when selectable.
        holder.getCheckBox(holder).setVisibility(
                this.selectable && this.items.size() > 1 ? View.VISIBLE : View.GONE
        );

        // Detach the old listener first. A recycled holder still carries the previous item's
        // CheckChangeListener, and setChecked would otherwise write this item's state into that
        // earlier item.
        holder.getCheckBox(holder).setOnCheckedChangeListener(null);
        holder.getCheckBox(holder).setChecked(item.isActive());
        holder.getCheckBox(holder).setOnCheckedChangeListener(
                new CheckChangeListener(item)
        );
    }

    /**
     * Entry point used by CheckChangeListener; the new state ends up on the item through
     * setActiveState.
     */
    public static void dispatchItemChecked(TaskItem item, CompoundButton button, boolean isChecked) {
        setItemChecked(item, button, isChecked);
    }

    private static void setItemChecked(TaskItem item, CompoundButton button, boolean isChecked) {
        item.setActiveState(isChecked);
    }

    static OnItemClickListener getListener(CheckableTaskAdapter adapter) {
        return adapter.listener;
    }

    /**
     * An inner (non-static) class, so its click handlers can reach the enclosing adapter's
     * listener through CheckableTaskAdapter.this.
     */
    class CheckableHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private ImageView deleteButton;
        private ImageView moveHandle;
        private CheckBox checkBox;

        /**
         * Child views are looked up once, and the delete and row click listeners are attached here
         * rather than in bindHolder, so each holder keeps exactly one of each across recycling.
         */
        CheckableHolder(View view) {
            super(view);

            this.icon = view.findViewById(R.id.checkable_task_adapter_icon);
            this.title = view.findViewById(R.id.checkable_task_adapter_title);
            this.subtitle = view.findViewById(R.id.checkable_task_adapter_subtitle);
            this.deleteButton = view.findViewById(R.id.checkable_task_adapter_delete_button);
            this.moveHandle = view.findViewById(R.id.checkable_task_adapter_move_handle);
            this.checkBox = view.findViewById(R.id.checkable_task_adapter_check_box);

            this.deleteButton.setOnClickListener(new ActionClickListener(this));
            view.setOnClickListener(new ItemClickListener(this));
        }

        public static void handleActionClick(CheckableHolder holder, View view) {
            holder.notifyActionClick(view);
        }

        public static void handleItemClick(CheckableHolder holder, View view) {
            holder.notifyItemClick(view);
        }

        static ImageView getDeleteButton(CheckableHolder holder) {
            return holder.deleteButton;
        }

        static CheckBox getCheckBox(CheckableHolder holder) {
            return holder.checkBox;
        }

        static ImageView getIcon(CheckableHolder holder) {
            return holder.icon;
        }

        static TextView getSubtitle(CheckableHolder holder) {
            return holder.subtitle;
        }

        static ImageView getMoveHandle(CheckableHolder holder) {
            return holder.moveHandle;
        }

        static TextView getTitle(CheckableHolder holder) {
            return holder.title;
        }

        /**
         * The position is read with getLayoutPosition at click time, so a recycled holder reports
         * the row it currently shows. With no listener set, the click is ignored.
         */
        private void notifyItemClick(View view) {
            if (CheckableTaskAdapter.getListener(CheckableTaskAdapter.this) != null) {
                CheckableTaskAdapter.getListener(CheckableTaskAdapter.this).onItemClick(this.getLayoutPosition());
            }
        }

        /**
         * Works like notifyItemClick, but reports through onActionClick for the delete button.
         */
        private void notifyActionClick(View view) {
            if (CheckableTaskAdapter.getListener(CheckableTaskAdapter.this) != null) {
                CheckableTaskAdapter.getListener(CheckableTaskAdapter.this).onActionClick(this.getLayoutPosition());
            }
        }
    }
}
