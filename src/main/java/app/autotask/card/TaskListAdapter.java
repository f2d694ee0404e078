/*
 * Shows each TaskBean as a card with a title, a summary, a horizontal strip of condition and
 * action icons, and either an on/off switch or a selection checkbox, chosen by the expansion flag.
 * Row taps, long presses, icon-strip taps and switch changes go through small listener classes to
 * one shared TaskItemListener, each tagged with the holder's layout position. Each bind builds the
 * icon strip, listeners and accessibility delegates anew, so a recycled holder keeps nothing from
 * the bean it showed before. The accessibility delegate reads the expansion flag when a node is
 * queried, so it follows setExpansion at once, while the switch and checkbox swap only on rebind.
 */
package app.autotask.card;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.R;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.view.TaskRecyclerView;
import com.miui.common.ui.HoverSlidingSwitch;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    /**
     * When true, rows show the checkbox instead of the switch, and accessibility announces the row
     * as a checkable CheckBox; read at bind time and on every node-info query.
     */
    private boolean mIsExpansion = false;
    /**
     * Expected to hold TaskBean entries, with null entries allowed and skipped at bind; the list
     * is kept by reference, so outside changes appear only after the adapter is notified.
     */
    private final List mItems;
    /**
     * May be null; every click, long-click and check path tests it before calling.
     */
    private final TaskItemListener mListener;

    /**
     * Looks up the card's views once and installs the row click and long-click listeners with the
     * TaskItemListener given at creation, so they keep that listener for the holder's whole life.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        CheckBox mCheckBox;
        TaskRecyclerView mTaskList;
        TextView mTitle;
        HoverSlidingSwitch mSwitch;
        TextView mSubTitle;

        CardViewHolder(View view, TaskItemListener taskItemListener) {
            super(view);
            mTaskList = (TaskRecyclerView) view.findViewById(R.id.task_card_icon);
            mTitle = (TextView) view.findViewById(R.id.title);
            mSubTitle = (TextView) view.findViewById(R.id.subtitle);
            mSwitch = (HoverSlidingSwitch) view.findViewById(R.id.task_slidingswitch);
            mCheckBox = (CheckBox) view.findViewById(R.id.task_check_box);
            view.setOnClickListener(new CardItemClickListener(this, taskItemListener, view));
            view.setOnLongClickListener(new CardItemLongClickListener(this, taskItemListener, view));
        }

        /**
         * The clicked view, view2, is ignored; the row view captured when the listener was built
         * is reported instead.
         */
        public static void dispatchClick(CardViewHolder holder, TaskItemListener listener, View view, View view2) {
            holder.performClick(listener, view, view2);
        }

        public static boolean dispatchLongClick(CardViewHolder holder, TaskItemListener listener, View view, View view2) {
            return holder.performLongClick(listener, view, view2);
        }

        private void performClick(TaskItemListener listener, View view, View view2) {
            if (listener != null) {
                listener.onItemClick(view, getLayoutPosition());
            }
        }

        /**
         * Returning true marks the long press as handled, so Android does not also deliver a click
         * on release; false leaves it unhandled.
         */
        private boolean performLongClick(TaskItemListener listener, View view, View view2) {
            if (listener == null) {
                return false;
            }
            listener.onItemLongClick(view, getLayoutPosition());
            return true;
        }
    }

    /**
     * Positions are layout positions read when the event fires, which can differ from adapter
     * positions while an update is still pending.
     */
    public interface TaskItemListener {
        void onItemChecked(boolean isChecked, int position);

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Empty body, so calling this has no effect on this adapter.
     */
    @Override
    public void setHasStableIds() {
    }

    public TaskListAdapter(List tasks, TaskItemListener taskItemListener) {
        mItems = tasks;
        mListener = taskItemListener;
    }

    /**
     * Reached from the icon strip's click listener, which is set again on each bind.
     */
    public static void dispatchClick(TaskListAdapter adapter, CardViewHolder holder, View view) {
        adapter.notifyTaskListClick(holder, view);
    }

    public static void dispatchCheck(TaskListAdapter adapter, CardViewHolder holder, CompoundButton button, boolean isChecked) {
        adapter.notifySwitchChecked(holder, button, isChecked);
    }

    private void notifyTaskListClick(CardViewHolder holder, View view) {
        TaskItemListener listener = mListener;
        if (listener != null) {
            listener.onItemClick(view, holder.getLayoutPosition());
        }
    }

    private void notifySwitchChecked(CardViewHolder holder, CompoundButton button, boolean isChecked) {
        TaskItemListener listener = mListener;
        if (listener != null) {
            listener.onItemChecked(isChecked, holder.getLayoutPosition());
        }
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    /**
     * Puts every item in a group of its own numbered by its position: item 3 is group 3.
     */
    @Override
    public int getItemViewGroup(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CardViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    public boolean isExpansion() {
        return mIsExpansion;
    }

    /**
     * Runs the base bind first. A null bean returns early, so that row keeps whatever the recycled
     * holder last showed and gets no new listeners or delegates.
     */
    public void bindItem(final CardViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        final TaskBean bean = (TaskBean) mItems.get(position);
        if (bean == null) {
            return;
        }
        // The expansion flag picks exactly one of the switch or the checkbox to be visible; the
        // other is GONE and takes no space.
        if (isExpansion()) {
            holder.mSwitch.setVisibility(View.GONE);
            holder.mCheckBox.setVisibility(View.VISIBLE);
        } else {
            holder.mSwitch.setVisibility(View.VISIBLE);
            holder.mCheckBox.setVisibility(View.GONE);
        }
        // Icon ids go in order: conditions, one separator, then actions. For example, 2 conditions
        // and 1 action give 4 icons, with the separator at index 2.
        List<Integer> iconResIds = new ArrayList<>();
        // isLoopOnce decides the enabled look. True picks the small icons and the first separator,
        // turns the switch on and enables both texts. False picks the full icons and the second
        // separator, turns the switch off and disables the texts.
        boolean isEnable = bean.isLoopOnce();
        for (TaskItem item : (List<TaskItem>) bean.getConditions()) {
            iconResIds.add(isEnable ? item.getSmallIconResId() : item.getIconResId());
        }
        // separator icon between the conditions and the actions
        iconResIds.add(isEnable ? R.drawable.task_list_adapter_icon_res_ids : R.drawable.task_list_adapter_icon_res_ids_2);
        for (TaskItem item : (List<TaskItem>) bean.getActions()) {
            iconResIds.add(isEnable ? item.getSmallIconResId() : item.getIconResId());
        }
        // A fresh icon adapter and horizontal layout manager are created on every bind, replacing
        // whatever the recycled holder's strip held.
        IconListAdapter adapter = new IconListAdapter(iconResIds);
        Context context = holder.mTaskList.getContext();
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.mTaskList.setLayoutManager(layoutManager);
        holder.mTaskList.setAdapter(adapter);

        // The checkbox mirrors isVisible, not the enabled state shown by the switch.
        holder.mCheckBox.setChecked(bean.isVisible());
        holder.mSwitch.setChecked(isEnable);
        holder.mTitle.setText(bean.getRemark());
        holder.mSubTitle.setText(bean.getSummary());
        holder.mTaskList.setOnClickListener(new CardClickListener(this, holder));

        if (isEnable) {
            holder.mTitle.setEnabled(true);
            holder.mSubTitle.setEnabled(true);
        } else {
            holder.mTitle.setEnabled(false);
            holder.mSubTitle.setEnabled(false);
        }
        // Switch changes report the new state with this holder's position through
        // CardCheckListener.
        holder.mSwitch.setOnPerformCheckedChangeListener(new CardCheckListener(this, holder));
        // Marks the switch node clickable for accessibility services on top of the default node
        // info.
        ViewCompat.setAccessibilityDelegate(
                holder.mSwitch,
                new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                        accessibilityNodeInfoCompat.setClickable(true);
                    }
                });
        // The row delegate is rebuilt on each bind and captures that bind's bean. It reads the
        // expansion flag and the checkbox state each time a node is built. The content description
        // joins remark and summary with no separator: remark "Home" and summary "Wi-Fi on" give
        // "HomeWi-Fi on".
        holder.itemView.setAccessibilityDelegate(
                new View.AccessibilityDelegate() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(
                            View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                        // In normal mode the row is announced as clickable and long-clickable,
                        // matching the row's click and long-click listeners, and the method
                        // returns before the checkbox branch.
                        if (!TaskListAdapter.this.isExpansion()) {
                            accessibilityNodeInfo.setClickable(true);
                            accessibilityNodeInfo.setLongClickable(true);
                            accessibilityNodeInfo.addAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
                            accessibilityNodeInfo.setContentDescription(
                                    bean.getRemark() + bean.getSummary());
                            return;
                        }
                        // In expansion mode the row is announced as a CheckBox that takes the
                        // checkbox's enabled and checked state.
                        accessibilityNodeInfo.setCheckable(
                                holder.mCheckBox.isEnabled());
                        accessibilityNodeInfo.setChecked(
                                holder.mCheckBox.isChecked());
                        accessibilityNodeInfo.setClassName(CheckBox.class.getName());
                        accessibilityNodeInfo.setContentDescription(
                                bean.getRemark() + bean.getSummary());
                        // A state description needs API level 30, so on older versions it is
                        // skipped and only the checked flag is reported.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            AccessibilityInfoCompat.setStateDescription(
                                    accessibilityNodeInfo,
                                    AccessibilityUtils.getStateDescription(holder.mCheckBox));
                        }
                        // Long click is withdrawn in expansion mode, so accessibility services
                        // offer only toggling.
                        accessibilityNodeInfo.setLongClickable(false);
                        accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
                    }
                });
    }

    /**
     * Inflates the card layout without attaching it to the parent, as RecyclerView requires, and
     * gives the holder the adapter's listener.
     */
    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        return new CardViewHolder(
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_autotask_task, parent, false),
                this.mListener);
    }

    /**
     * Only stores the flag and notifies nothing, so the caller must refresh rows for the switch
     * and checkbox to swap; accessibility queries see the new value at once.
     */
    public void setExpansion(boolean expansion) {
        this.mIsExpansion = expansion;
    }
}
