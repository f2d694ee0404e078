/*
 * Feeds a RecyclerView card list from a list of OptimizeResult groups: setTasks flattens them into
 * one item list that starts with a level-0 spacer header followed by each group's items, and the
 * item level picks the row type (0 spacer, 1 title, anything else a checkable task row). Checking
 * a task row, by its checkbox or by tapping the row, goes through applyCheckState, which records
 * the state in IconReduceAlphaTask for the item's type and each sub-item's taskId. Each checkbox
 * change then sends message 1 to the DelayedHandler. Rows whose group reports isFinished show an
 * icon instead of a checkbox. Position-to-group lookups and group sizes are cached lazily and
 * reset by setTasks.
 */
package app.optimize;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import battery.health.DateFormatter;

import com.miui.common.tools.DelayedHandler;

import subtasks.TaskItem2;

import app.power.AccessibilityUtils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.card.CardGroupAdapter;
import com.miui.securitycenter.R;

public class TaskListAdapter extends CardGroupAdapter {
    private static final String TAG = "OptimizeTaskListAdapter";
    /**
     * Number of groups, or -1 when not yet computed since the last setTasks; read only through
     * getCachedGroupCount.
     */
    private int cachedGroupCount;
    private Context context;
    /**
     * Maps an adapter position to its group index as found by findGroupIndex; positions outside
     * every group are never stored.
     */
    private SparseArray groupPositionCache;
    /**
     * Maps a group index to the item count its OptimizeResult reports.
     */
    private SparseArray groupSizeCache;
    /**
     * Flattened rows: index 0 is the level-0 header added by setTasks, then every group's items in
     * order; adapter positions index this list directly.
     */
    private List items;
    /**
     * Pixel height applied to the header spacer on each bind; it starts at defaultHeight and
     * updateHeaderHeight never sets it below that.
     */
    private int headerHeight;
    private int defaultHeight;

    private DelayedHandler handler;
    /**
     * Gates only row taps in clickListener; checkbox changes are handled whatever its value.
     */
    private boolean enabled = true;
    /**
     * The OptimizeResult groups in order; group i here is group i for findGroupIndex and for the
     * finished check in onBindViewHolder.
     */
    private List tasks = new ArrayList();

    // Listeners
    private android.widget.CompoundButton.OnCheckedChangeListener checkChangeListener = new android.widget.CompoundButton.OnCheckedChangeListener() {
        // Every change of a bound task checkbox, whether from the user or from setChecked while
        // bound, is recorded through applyCheckState and then sends message 1, even when
        // applyCheckState stops to open the confirmation dialog.
        @Override
        public void onCheckedChanged(android.widget.CompoundButton buttonView, boolean isChecked) {
            buttonView = (android.widget.CheckBox) buttonView;
            applyCheckState((android.widget.CheckBox) buttonView);
            handler.sendEmptyMessage(1);
        }
    };

    private android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
        // Row taps are ignored while disabled or when the row's tag is not a TaskViewHolder; the
        // item is found through the Integer position stored as the checkbox's tag during bind.
        @Override
        public void onClick(android.view.View view) {
            if (!enabled) {
                return;
            }
            final Object tag = view.getTag();
            if (tag == null || !(tag instanceof TaskListAdapter.TaskViewHolder)) {
                return;
            }
            TaskListAdapter.TaskViewHolder holder = (TaskListAdapter.TaskViewHolder) tag;
            int pos = (Integer) ((android.view.View) holder.checkBox).getTag();
            OptimizeItem item = (OptimizeItem) items.get(pos);
            android.widget.CheckBox cb =  holder.checkBox;

            // For type 13 the state is first recorded as it stands before the toggle: an unchecked
            // box records false here, and the toggle below then runs checkChangeListener, which
            // reaches applyCheckState again with true and may open the confirmation dialog.
            if (item.type == 13) {
                applyCheckState((android.widget.CheckBox) cb);
            }
            cb = holder.checkBox;
            cb.setChecked(!cb.isChecked()); // check/uncheck the task
        }
    };

    public TaskListAdapter(Context context) {
        super();
        this.items = new ArrayList();
        this.context = context;
        this.groupPositionCache = new SparseArray();
        this.groupSizeCache = new SparseArray();
        this.cachedGroupCount = -1;
        Resources res = context.getResources();
        // defaultHeight is both the initial header height and the lower bound accepted by
        // updateHeaderHeight.
        this.defaultHeight = res.getDimensionPixelOffset(R.dimen.task_list_adapter_default_height);
        this.headerHeight = this.defaultHeight;
    }

    static class TaskPosition {
        int groupIndex;
        int itemPosition;
    }

    /**
     * Heights below defaultHeight are ignored; otherwise the height is stored and only the first
     * level-0 item is rebound, which onBindViewHolder resizes. After setTasks that item is
     * position 0; with no level-0 item the height is only kept for later binds.
     */
    public void updateHeaderHeight(int height) {
        if (height < this.defaultHeight) {
            return;
        }
        this.headerHeight = height;
        int pos = 0;
        while (pos < items.size()) {
            OptimizeItem item = (OptimizeItem) items.get(pos);
            if (item.getLevel() != 0) {
                pos++;
                continue;
            }
            this.notifyItemChanged(pos);
            StringBuilder sb = new StringBuilder();
            sb.append("notifyHeader position ");
            sb.append(pos);
            sb.append(" new height ");
            sb.append(height);
            Log.i(TAG, sb.toString());
            return;
        }
    }

    /**
     * Must be set before any checkbox change or confirmed dialog, since both listeners and the
     * dialog send message 1 to it without a null check.
     */
    public void setHandler(DelayedHandler dHandler) {
        this.handler = dHandler;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Clearing both caches and resetting the count to -1 is needed because cached positions and
     * sizes refer to the previous groups. This method makes no notify call of its own.
     */
    public void setTasks(List tasks) {
        this.tasks.clear();
        this.tasks.addAll(tasks);
        this.items.clear();
        this.groupPositionCache.clear();
        this.groupSizeCache.clear();
        this.cachedGroupCount = -1;
        if (this.tasks != null) {
            // The header is a bare OptimizeItem at level 0, which maps to view type 0 and the
            // spacer row.
            OptimizeItem header = new OptimizeItem();
            header.setLevel(0);
            this.items.add(header);
            for (OptimizeResult item : (List<OptimizeResult>) this.tasks) {
                this.items.addAll(item.getItems());
            }
        }
    }

    /**
     * Holds one task row; its accessibility delegate makes the whole row read and act as one
     * checkable control standing in for the checkbox.
     */
    class TaskViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        CheckBox checkBox;
        RelativeLayout rowView;
        ViewGroup subItemsContainer;
        ViewGroup extraContainer;
        TextView sizeView;
        TextView descView;
        TextView titleView;
        public TaskViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.mM);
            sizeView = (TextView) view.findViewById(R.id.m9);
            checkBox= (CheckBox) view.findViewById(R.id.e2);
            subItemsContainer = (ViewGroup) view.findViewById(R.id.k1);
            extraContainer = (ViewGroup) view.findViewById(R.id.q9);
            iconView = (ImageView) view.findViewById(R.id.sU);
            rowView = (RelativeLayout) view.findViewById(R.id.rL);
            descView = (TextView) view.findViewById(R.id.sO);
            // the row reports the checkbox state to accessibility services
            ViewCompat.setAccessibilityDelegate((android.view.View) rowView, new AccessibilityDelegateCompat() {
                // Events carry the checkbox state only while it is visible; a hidden checkbox, as
                // on finished rows, always reports unchecked.
                @Override
                public void onInitializeAccessibilityEvent(android.view.View host, android.view.accessibility.AccessibilityEvent event) {
                    super.onInitializeAccessibilityEvent(host, event);
                    if (TaskViewHolder.this.checkBox.getVisibility() == 0) {
                        event.setChecked(((CheckBox) checkBox).isChecked());
                    } else {
                        event.setChecked(false);
                    }
                }

                // The spoken description joins title, description and size text with newlines.
                // With the checkbox visible the row is announced under the CheckBox class name as
                // clickable and checkable with its state; otherwise under the row's own class, not
                // clickable or checkable, with the click action removed.
                @Override
                public void onInitializeAccessibilityNodeInfo(android.view.View host, AccessibilityNodeInfoCompat info) {
                    super.onInitializeAccessibilityNodeInfo(host, info);
                    StringBuilder sb = new StringBuilder();
                    sb.append(TaskViewHolder.this.titleView.getText());
                    sb.append("\n");
                    sb.append(TaskViewHolder.this.descView.getText());
                    sb.append("\n");
                    sb.append(TaskViewHolder.this.sizeView.getText());
                    info.setContentDescription(sb.toString());
                    if (TaskViewHolder.this.checkBox.getVisibility() == 0) {
                        info.setClassName(((CheckBox) checkBox).getClass().getName());
                        info.setClickable(true);
                        info.setCheckable(true);
                        info.setChecked(((CompoundButton) checkBox).isChecked());
                        info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    } else {
                        info.setClassName(host.getClass().getName());
                        info.setClickable(false);
                        info.setCheckable(false);
                        info.setChecked(false);
                        info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
                    }
                }
            });
        }

    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.mO);
        }
    }

    /**
     * Its spacer view's height is set from headerHeight on every bind.
     */
    class SpaceViewHolder extends RecyclerView.ViewHolder {
        View spacerView;

        public SpaceViewHolder(View view) {
            super(view);
            spacerView = view.findViewById(R.id.bA);

        }
    }

    /**
     * Computes a group's size once through getGroupSize and keeps it until setTasks clears the
     * cache.
     */
    private int getCachedGroupSize(int groupIndex) {
        Integer cachedSize = (Integer) this.groupSizeCache.get(groupIndex);
        if (cachedSize != null) {
            return cachedSize.intValue();
        }
        int size = getGroupSize(groupIndex);
        this.groupSizeCache.put(groupIndex, size);
        return size;
    }

    /**
     * A negative cachedGroupCount means not computed; zero is a valid cached count when there are
     * no groups.
     */
    private int getCachedGroupCount() {
        if (this.cachedGroupCount >= 0) {
            return this.cachedGroupCount;
        }
        this.cachedGroupCount = countGroups();
        return this.cachedGroupCount;
    }

    // Stores the check state of the task and its sub-items; task 13 asks for confirmation first
    private void applyCheckState(android.widget.CheckBox checkBox) {
        boolean isChecked = checkBox.isChecked();
        int index = (Integer) ((android.view.View) checkBox).getTag();
        OptimizeItem item = (OptimizeItem) this.items.get(index);

        // A type 13 item being checked but not yet recorded as checked stops here, so nothing is
        // recorded until the dialog answers; once recorded, later checks pass straight through.
        if (isChecked && item.type == 13) {
            if (!IconReduceAlphaTask.isTaskChecked(item.type)) {
                showConfirmDialog(item, checkBox);
                return;
            }
        }

        int type = item.type;
        boolean checked = checkBox.isChecked();
        IconReduceAlphaTask.setTaskChecked(type, checked);

        // Sub-items share the parent's state: each TaskItem2's taskId gets the same value, so
        // checking a task with two sub-items writes three entries.
        if (item.data != null) {
            for (TaskItem2 tItem : ((List<TaskItem2>)item.data)) {
                IconReduceAlphaTask.setTaskChecked(tItem.taskId, checkBox.isChecked());
            }
        }
    }

    private void showConfirmDialog(final OptimizeItem item, final android.widget.CheckBox checkBox) {
        new AlertDialog.Builder(this.context).setTitle(R.string.task_list_adapter_confirm_dialog_title)
                .setMessage(R.string.task_list_adapter_confirm_dialog_message)
                .setPositiveButton(this.context.getString(R.string.task_list_adapter_positive_button), new DialogInterface.OnClickListener() {
                    // The box is already checked when the dialog opens, so setChecked(true) fires
                    // no change callback; the message 1 sent here is the only one after
                    // confirming.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkBox.setChecked(true);
                        IconReduceAlphaTask.setTaskChecked(item.type, true);
                        handler.sendEmptyMessage(1);
                        dialog.dismiss();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    // Unchecking changes the box, so a bound listener runs applyCheckState with
                    // false, clearing the item and its sub-items and sending message 1, before the
                    // type is recorded false again here.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkBox.setChecked(false);
                        IconReduceAlphaTask.setTaskChecked(item.type, false);
                        dialog.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // Dismissing the dialog any other way is treated like the negative button,
                    // except the dialog is not dismissed again.
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        checkBox.setChecked(false);
                        IconReduceAlphaTask.setTaskChecked(item.type, false);
                    }
                }).show();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Sizes come from each OptimizeResult's getItemCount; an index past the last group gives 0.
     */
    public int getGroupSize(int groupIndex) {
        if (groupIndex >= this.tasks.size()) {
            return 0;
        }
        OptimizeResult result = (OptimizeResult) this.tasks.get(groupIndex);
        return result.getItemCount();
    }

    public int countGroups() {
        return this.tasks.size();
    }

    /**
     * Levels 0 and 1, the header and title rows, return Integer.MIN_VALUE; any other level is
     * returned as the group value itself, so level 2 gives 2.
     */
    @Override
    public int getItemViewGroup(int position) {
        OptimizeItem item = (OptimizeItem) this.items.get(position);
        if (item.getLevel() != 0) {
            if (item.getLevel() != 1) {
                return item.getLevel();
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Level 0 gives type 0, level 1 type 1, and every other level type 2; onCreateViewHolder uses
     * the same three-way split.
     */
    @Override
    public int getItemViewType(int position) {
        OptimizeItem item = (OptimizeItem) this.items.get(position);
        if (item.getLevel() == 0) {
            return 0;
        }
        if (item.getLevel() != 1) {
            return 2;
        }
        return 1;
    }

    /**
     * Group 0 spans the header and its size, each later group only its size. With sizes 3 and 2,
     * group 0 covers positions 0–3 and group 1 covers 4–5. Positions past the end return 0 and are
     * not cached.
     */
    public final int findGroupIndex(int position) {
        // Results stay cached per position until setTasks; a miss walks the groups from the first,
        // summing their sizes until the position falls inside one.
        Integer cachedGroup = (Integer) this.groupPositionCache.get(position);
        if (cachedGroup != null) {
            return cachedGroup.intValue();
        }
        int groupCount =  getCachedGroupCount();
        int startPos = 0;
        int i = 0;
        while (i < groupCount) {
            int groupSize =  getCachedGroupSize(i);
            int groupEndPos = startPos + groupSize + (i == 0 ? 1 : 0);
            if (position >= startPos && position < groupEndPos) {
                this.groupPositionCache.put(position, i);
                return i;
            }
            i++;
            startPos = groupEndPos;
        }
        return 0;
    }

    @Override
    public void setHasStableIds() {
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        final int itemViewType = getItemViewType(position);
        final OptimizeItem item = (OptimizeItem) this.items.get(position);
        StringBuilder sb = new StringBuilder();
        sb.append("onBindViewHolder taskName: ");
        sb.append(item.title);
        sb.append(", getTaskType: ");
        sb.append(item.getLevel());
        sb.append(", taskId: ");
        sb.append(item.type);
        sb.append(", itemViewType: ");
        sb.append(itemViewType);
        Log.i(TAG, sb.toString());
        // A position outside every group maps to group 0, and finish is true only when that group
        // exists and reports isFinished.
        int cachedPos = findGroupIndex(position);
        boolean finish = cachedPos < this.tasks.size() && ((OptimizeResult) this.tasks.get(cachedPos)).isFinished();

        // The spacer's layout params are treated as FrameLayout params; only the height is
        // replaced, from headerHeight.
        if (itemViewType == 0) {
            SpaceViewHolder holder = (SpaceViewHolder) viewHolder;
            ViewGroup.LayoutParams params = ((FrameLayout.LayoutParams) holder.spacerView.getLayoutParams());
            params.height = this.headerHeight;
            holder.spacerView.setLayoutParams(params);
        }
        else if (itemViewType == 1) {
            TitleViewHolder holder = (TitleViewHolder) viewHolder;
            holder.titleView.setText(item.title);
            AccessibilityUtils.setAccessibilityState(holder.titleView, true);
        }
        else if (itemViewType == 2) {
            TaskViewHolder holder = (TaskViewHolder) viewHolder;
            holder.titleView.setText(item.title);
            holder.descView.setText(item.key);
            TaskPosition pos = new TaskPosition();
            pos.groupIndex = cachedPos;
            pos.itemPosition = position;
            // Unfinished task: the checkbox is shown and tagged with this position so
            // applyCheckState and clickListener can find the item.
            if (!finish) {
                holder.iconView.setVisibility(android.view.View.GONE);
                ((android.view.View) holder.checkBox).setVisibility(android.view.View.VISIBLE);
                ((android.view.View) holder.checkBox).setTag(Integer.valueOf(position));
                ((android.widget.CompoundButton) holder.checkBox).setOnCheckedChangeListener(this.checkChangeListener);
                // A positive remind interval shows as a plus sign before the formatted duration;
                // zero or less hides the size text.
                long interval = OptimizeIntervals.getRemindIntervalMillis(this.context, item);
                if (interval > 0) {
                    String sizeText= DateFormatter.formatDuration(this.context, interval);
                    TextView textView = holder.sizeView;
                    StringBuilder sb2 = new StringBuilder();
                    sb2.append("+");
                    sb2.append(sizeText);
                    textView.setText(sb2.toString());
                    ((android.view.View) holder.sizeView).setVisibility(android.view.View.VISIBLE);
                } else {
                    ((android.view.View) holder.sizeView).setVisibility(android.view.View.GONE);
                }

                if (item.type != 13) {
                    RelativeLayout layout = holder.rowView;
                    layout.setOnClickListener(this.clickListener);
                }
                holder.rowView.setOnClickListener(this.clickListener);
                holder.rowView.setTag(holder);

                // An item still flagged supported sets the box from isLocked once and clears the
                // flag, so later binds skip this step. The box is then set from
                // IconReduceAlphaTask regardless, and since the listener is already attached, any
                // state change here runs applyCheckState and sends message 1.
                if (item.isLocked() && item.isSupported()) {
                    holder.checkBox.setChecked(true);
                    item.setSupported(false);
                } else if (!item.isLocked() && item.isSupported()) {
                    holder.checkBox.setChecked(false);
                    item.setSupported(false);
                }
                if (!IconReduceAlphaTask.isTaskChecked(item.type)) {
                    holder.checkBox.setChecked(false);
                } else {
                    holder.checkBox.setChecked(true);
                }
            } else {
                // Finished task: with the listener removed no checkbox callback fires for this
                // row, and the icon replaces the checkbox and size text; the position tag is still
                // set for clickListener.
                holder.iconView.setVisibility(android.view.View.VISIBLE);
                ((android.view.View) holder.checkBox).setVisibility(android.view.View.GONE);
                ((android.view.View) holder.checkBox).setTag(Integer.valueOf(position));
                ((android.widget.CompoundButton) holder.checkBox).setOnCheckedChangeListener(null);
                holder.iconView.setImageResource(R.drawable.task_list_adapter_icon_view_image_resource);
                holder.sizeView.setVisibility(android.view.View.GONE);
            }

            // item.data is treated as an ArrayList here and as a list of TaskItem2 in
            // applyCheckState; a non-empty list adds top padding and a new AppIconAdapter on the
            // container, which the cast below requires to be a GridView.
            if (item.data != null && ((ArrayList) item.data).size() != 0) {
                holder.subItemsContainer.setVisibility(android.view.View.VISIBLE);
                int margin = (int) this.context.getResources().getDimension(R.dimen.task_list_adapter_bind_view_holder);
                holder.subItemsContainer.setPaddingRelative(holder.subItemsContainer.getPaddingStart(), margin, holder.subItemsContainer.getPaddingEnd(), 0);
                // Show the sub-items in a grid; otherwise hide the container
                AppIconAdapter adapter = new AppIconAdapter(this.context);
                adapter.setItems((List) item.data);
                ((GridView) holder.subItemsContainer).setAdapter(adapter);
            } else {
                // The top padding is reset to 0 because a recycled holder may keep the padding
                // from an earlier bind with sub-items.
                holder.subItemsContainer.setVisibility(android.view.View.GONE);
                holder.subItemsContainer.setPaddingRelative(holder.subItemsContainer.getPaddingStart(), 0, holder.subItemsContainer.getPaddingEnd(), 0);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 0 and 1 get the spacer and title layouts; any other value gets the task row
        // layout, matching the three values of getItemViewType.
        if (viewType == 0) {
            View view = View.inflate(this.context, R.layout.task_list_adapter_create_view_holder_3, (ViewGroup) null);
            return new SpaceViewHolder(view);
        }
        else if (viewType == 1) {
            View view = View.inflate(this.context, R.layout.task_list_adapter_create_view_holder, (ViewGroup) null);
            return new TitleViewHolder(view);
        } else {
            View view = View.inflate(this.context, R.layout.task_list_adapter_create_view_holder_2, (ViewGroup) null);
            return new TaskViewHolder(view);
        }
    }
}
