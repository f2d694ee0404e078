/*
 * Shows an editable list of task conditions or results inside a preference, backed by one list
 * that the CheckableTaskAdapter also holds. When hasDefaultItem is set, binding appends a trailing
 * add row: clicking it starts an add screen with request code 102 (conditions) or 103 (results).
 * Clicking a real item records selectedIndex and starts an edit screen with 104 or 105, or opens a
 * dialog. The host activity must forward its results to onTaskResult, which inserts new items
 * ahead of the add row or replaces the item at selectedIndex. A preference keyed
 * key_exit_condition_list instead acts as a selectable list whose edit results toggle matching
 * items.
 */
package com.miui.autotask.view;

import app.autotask.card.CheckableTaskAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.autotask.activity.AddBaseActivity;
import com.miui.autotask.activity.AddConditionActivity;
import com.miui.autotask.activity.AddResultActivity;
import com.miui.autotask.activity.AddTimeConditionActivity;
import com.miui.autotask.activity.AddressSelectActivity;
import com.miui.autotask.activity.BluetoothSelectActivity;
import com.miui.autotask.activity.SelectAppActivity;
import com.miui.autotask.activity.WlanSelectActivity;
import com.miui.autotask.fragment.NewTaskFragment;
import com.miui.autotask.taskitem.AddressTaskItem;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.BluetoothDisconnectDeviceConditionItem;
import com.miui.autotask.taskitem.CustomTimeConditionItem;
import com.miui.autotask.taskitem.DefaultConditionItem;
import com.miui.autotask.taskitem.DefaultResultItem;
import com.miui.autotask.taskitem.DefaultTaskItem;
import com.miui.autotask.taskitem.LunchAppItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.taskitem.WlanConnectSpecifiedConditionItem;
import com.miui.autotask.taskitem.WlanDisconnectSpecifiedConditionItem;

import app.autotask.AutoTaskDialogs;
import app.autotask.AutoTaskUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import miuix.recyclerview.widget.RecyclerView;
import com.miui.securitycenter.R;

public class RecyclerViewPreference extends AutoTaskPreference {
    /**
     * Built over the same items list instance, so items should only change together with a
     * matching adapter notify call, as the click and result handlers do.
     */
    private final CheckableTaskAdapter adapter;
    /**
     * Used as the launch context for every picker and dialog, so setActivity must be called before
     * the list can be clicked.
     */
    private Activity activity;
    private ItemIndexListener itemIndexListener;
    private KeyRemovedListener keyRemovedListener;
    private CountListener countListener;
    /**
     * When true, the last element of items is the add row once bound, and counts, key lists and
     * the replace range all leave that row out.
     */
    private boolean hasDefaultItem = true;
    private boolean editable = true;
    /**
     * Computed once in the constructor from the key known at that moment.
     */
    private boolean exitConditionList;
    private NewTaskFragment.TaskItemProvider taskProvider;
    private List<TaskItem> items = new ArrayList<>();
    /**
     * Index of the row being edited while an edit screen is open; -1 means no edit is pending.
     */
    private int selectedIndex = -1;

    public interface KeyRemovedListener {
        void onKeyRemoved(String key);
    }

    public interface ItemIndexListener {
        void onItemIndex(int index);
    }

    public interface CountListener {
        void onCountChanged(int effectiveCount);
    }

    /**
     * Handles the two clicks the adapter reports: the per-row action button, which deletes that
     * row, and a tap on the row itself.
     */
    private final CheckableTaskAdapter.OnItemClickListener itemClickListener = new CheckableTaskAdapter.OnItemClickListener() {

        @Override
        public void onActionClick(int position) {
            // Notified before removal because the key is read from the item that is about to go.
            if (keyRemovedListener != null) {
                keyRemovedListener.onKeyRemoved(items.get(position).getKey());
            }
            items.remove(position);
            // Example: deleting A from [A, Add] leaves [Add] with size 1, so the add row returns
            // to its first-add state.
            if (items.size() == 1 && hasDefaultItem) {
                setDefaultItemFlag(true);
            }
            adapter.notifyDataSetChanged();
            dispatchCount();
        }

        @Override
        public void onItemClick(int position) {
            TaskItem taskItem = items.get(position);
            switch (taskItem.getKey()) {
                // Add rows: the keys of all items from taskProvider, expanded to their related
                // keys, go to the add screen as keys it must not offer.
                case "key_condition_list":
                    AddBaseActivity.startWithUnableKeys(activity, AutoTaskUtils.expandRelatedKeys(taskProvider.getTaskItems()),
                            102, AddConditionActivity.class);
                    break;
                case "key_result_list":
                    AddBaseActivity.startWithUnableKeys(activity, AutoTaskUtils.expandRelatedKeys(taskProvider.getTaskItems()),
                            103, AddResultActivity.class);
                    break;
                default:
                    // Kept so that a 104 or 105 result in onTaskResult knows which row to replace.
                    selectedIndex = position;
                    if (AutoTaskUtils.isConditionKey(getKey())) {
                        // In the exit list only a battery condition opens anything; a tap on any
                        // other item returns without launching a screen.
                        if (exitConditionList) {
                            if ("key_battery_condition_item".equals(taskItem.getKey())) {
                                // Cleared because this branch starts no edit screen whose result
                                // would use the index.
                                selectedIndex = -1;
                                AutoTaskDialogs.dispatchConditionAction(activity, taskItem, itemIndexListener, position);
                            }
                            return;
                        }
                        // Condition types with their own picker share request code 104 and pass
                        // the current value (time item, app, device address, network name or
                        // address) so the picker opens on it.
                        if (taskItem instanceof CustomTimeConditionItem) {
                            AddTimeConditionActivity.startWithItem(activity, (CustomTimeConditionItem) taskItem,
                                    104);
                        } else if (taskItem instanceof LunchAppItem) {
                            SelectAppActivity.startForResult(activity, (LunchAppItem) taskItem,
                                    104);
                        } else if (taskItem instanceof BluetoothConnectDeviceConditionItem) {
                            // The boolean selects the connect (true) or disconnect (false) variant
                            // of the same picker.
                            BluetoothSelectActivity.launch(activity,
                                    ((BluetoothConnectDeviceConditionItem) taskItem).getMacAddress(), 104, true);
                        } else if (taskItem instanceof BluetoothDisconnectDeviceConditionItem) {
                            BluetoothSelectActivity.launch(activity,
                                    ((BluetoothDisconnectDeviceConditionItem) taskItem).getMacAddress(), 104, false);
                        } else if (taskItem instanceof WlanConnectSpecifiedConditionItem) {
                            WlanSelectActivity.launch(activity,
                                    ((WlanConnectSpecifiedConditionItem) taskItem).getWlanSSID(), 104, true);
                        } else if (taskItem instanceof WlanDisconnectSpecifiedConditionItem) {
                            WlanSelectActivity.launch(activity,
                                    ((WlanDisconnectSpecifiedConditionItem) taskItem).getWlanSSID(), 104, false);
                        } else if (taskItem instanceof AddressTaskItem) {
                            AddressSelectActivity.start(activity, (AddressTaskItem) taskItem,
                                    104);
                        } else {
                            // Any other condition is edited through a dialog, which reports back
                            // through itemIndexListener rather than onTaskResult.
                            selectedIndex = -1;
                            AutoTaskDialogs.dispatchConditionAction(activity, taskItem, itemIndexListener, position);
                        }
                    } else {
                        // On the result side only app-launch items have a picker, with request
                        // code 105; the rest go to a dialog that is handed the adapter and
                        // position.
                        if (taskItem instanceof LunchAppItem) {
                            SelectAppActivity.startForResult(activity, (LunchAppItem) taskItem,
                                    105);
                        } else {
                            selectedIndex = -1;
                            AutoTaskDialogs.dispatchResultAction(activity, taskItem, adapter, position);
                        }
                    }
            }
        }
    };

    public RecyclerViewPreference(Context context) {
        super(context);
        // The field initializer has already created items, so the adapter and this preference
        // share one list from the start.
        adapter = new CheckableTaskAdapter(items);
        // Uses whatever key the superclass constructor has already set.
        initExitFlag();
    }

    public RecyclerViewPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new CheckableTaskAdapter(items);
        initExitFlag();
    }

    public RecyclerViewPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adapter = new CheckableTaskAdapter(items);
        initExitFlag();
    }

    public RecyclerViewPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        adapter = new CheckableTaskAdapter(items);
        initExitFlag();
    }

    private void dispatchCount() {
        if (countListener != null) {
            countListener.onCountChanged(getEffectiveCount());
        }
    }

    /**
     * Acts only when index 0 is a DefaultTaskItem, which is the case when the add row is the only
     * item; otherwise it does nothing.
     */
    private void setDefaultItemFlag(boolean showDefaultItem) {
        if (!items.isEmpty() && items.get(0) instanceof DefaultTaskItem) {
            ((DefaultTaskItem) items.get(0)).setFirstAdd(showDefaultItem);
        }
    }

    private void initExitFlag() {
        exitConditionList = isExitConditionList();
    }

    private boolean isExitConditionList() {
        return TextUtils.equals(getKey(), "key_exit_condition_list");
    }

    public void refreshItem(int position) {
        if (adapter != null) {
            adapter.notifyItemChanged(position);
        }
    }

    /**
     * Any non-OK result abandons a pending edit by clearing selectedIndex; an OK result must carry
     * a TaskItem under the extra taskItem or it is ignored.
     */
    public void onTaskResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            selectedIndex = -1;
            return;
        }
        Serializable serializableExtra = data.getSerializableExtra("taskItem");
        if (!(serializableExtra instanceof TaskItem)) {
            return;
        }
        switch (requestCode) {
            case 102:
            case 103: {
                int pos;
                if (hasDefaultItem) {
                    // Only the add row is present, so its first-add flag is cleared and the new
                    // item goes in front of it.
                    if (items.size() == 1) {
                        setDefaultItemFlag(false);
                        items.add(0, (TaskItem) serializableExtra);
                        adapter.notifyDataSetChanged();
                    } else {
                        // the default item stays at the end of the list
                        pos = items.isEmpty() ? 0 : items.size() - 1;
                        items.add(pos, (TaskItem) serializableExtra);
                        adapter.notifyItemInserted(pos);
                    }
                } else {
                    // The exit list stores the opposite of the chosen item, marked active; when
                    // copyOppositeItem gives null nothing is added.
                    if (exitConditionList) {
                        TaskItem copyItem = AutoTaskUtils.copyOppositeItem((TaskItem) serializableExtra);
                        if (copyItem == null) {
                            return;
                        }
                        copyItem.setActiveState(true);
                        items.add(copyItem);
                        // Row 0 is rebound when the list grows from one item to two, the reverse
                        // of removeItemByKey marking the sole remaining item active.
                        if (items.size() == 2) {
                            adapter.notifyItemChanged(0);
                        }
                    } else {
                        items.add((TaskItem) serializableExtra);
                    }
                    adapter.notifyItemInserted(items.size() - 1);
                }
                dispatchCount();
                break;
            }
            case 104:
            case 105:
                // Exit-list edit results toggle the matching item instead of replacing the row at
                // selectedIndex.
                if (exitConditionList) {
                    reportItemIndex((TaskItem) serializableExtra);
                    return;
                }
                // Example: with [A, B, Add] only indices 0 and 1 pass, so the add row at index 2
                // is never replaced; the index is cleared only after a successful replace.
                if (selectedIndex >= 0 && selectedIndex < (hasDefaultItem ? items.size() - 1 : items.size())) {
                    items.remove(selectedIndex);
                    items.add(selectedIndex, (TaskItem) serializableExtra);
                    adapter.notifyItemChanged(selectedIndex);
                    selectedIndex = -1;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps inputKey to its paired key and removes only the first item with that key; when no item
     * matches, nothing changes and no count is sent.
     */
    public void removeItemByKey(String inputKey) {
        String targetKey = AutoTaskUtils.getPairedKey(inputKey);
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(targetKey, items.get(i).getKey())) {
                items.remove(i);
                // A list shrinking to one item leaves that item marked active.
                if (items.size() == 1) {
                    items.get(0).setActiveState(true);
                }
                adapter.notifyDataSetChanged();
                dispatchCount();
                return;
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sends no adapter notification and no count, so callers that add items after binding must
     * refresh the list themselves.
     */
    public void addItems(List itemList, boolean toTail) {
        setDefaultItemFlag(false);
        if (toTail) {
            items.addAll(itemList);
        } else {
            items.addAll(0, itemList);
        }
    }

    public void setHasDefaultItem(boolean hasDefaultItem) {
        this.hasDefaultItem = hasDefaultItem;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setKeyRemovedListener(KeyRemovedListener keyRemovedListener) {
        this.keyRemovedListener = keyRemovedListener;
    }

    public void setItemIndexListener(ItemIndexListener itemIndexListener) {
        this.itemIndexListener = itemIndexListener;
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setTaskProvider(NewTaskFragment.TaskItemProvider taskProvider) {
        this.taskProvider = taskProvider;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The preference layout must contain a view with id recycler_view, or the cast and calls
        // below fail.
        RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.recycler_view);
        recyclerView.setSpringEnabled(false);
        Context context = getContext();

        ((androidx.recyclerview.widget.RecyclerView) recyclerView).setLayoutManager(new LinearLayoutManager(context));
        adapter.setShowEdit(editable);
        adapter.setShowSort(hasDefaultItem);
        // Rows are selectable only in the exit list; the accessibility setting rereads the key
        // instead of using the cached flag.
        adapter.setSelectable(exitConditionList);
        adapter.setListener(itemClickListener);
        adapter.setAccessibilityEnabled(isExitConditionList());
        // A rebind finds the add row already at the end and only reattaches the adapter, so the
        // add row is never appended twice.
        if (hasDefaultItem) {
            if (!items.isEmpty() && (items.get(items.size() - 1) instanceof DefaultConditionItem)) {
                ((androidx.recyclerview.widget.RecyclerView) recyclerView).setAdapter(adapter);
                return;
            } else if (!items.isEmpty() && (items.get(items.size() - 1) instanceof DefaultResultItem)) {
                ((androidx.recyclerview.widget.RecyclerView) recyclerView).setAdapter(adapter);
                return;
            }
            String key;
            if (AutoTaskUtils.isConditionKey(getKey())) {
                key = "key_condition_list";
            } else {
                key = "key_result_list";
            }
            // The result is cast to DefaultTaskItem, so createTaskItem must return that type for
            // both list keys.
            TaskItem defaultTaskItem = AutoTaskUtils.createTaskItem(key);
            // The first-add state is kept only when the list has no real items yet.
            if (!items.isEmpty()) {
                ((DefaultTaskItem) defaultTaskItem).setFirstAdd(false);
            }
            items.add(defaultTaskItem);
            // Reported so the listener sees the real-item count once the add row exists.
            dispatchCount();
        }
        ((androidx.recyclerview.widget.RecyclerView) recyclerView).setAdapter(adapter);
    }

    /**
     * toggleMatchingItem returns a negative index when nothing matches; a match calls
     * itemIndexListener without a null check, so it must be set first.
     */
    public void reportItemIndex(TaskItem item) {
        int itemIndex = AutoTaskUtils.toggleMatchingItem(item, items);
        if (itemIndex >= 0) {
            itemIndexListener.onItemIndex(itemIndex);
        }
    }

    /**
     * Example: with hasDefaultItem and [A, B, Add], count is 2, giving the keys of A and B.
     */
    public ArrayList getItemKeys() {
        ArrayList keys = new ArrayList();
        int count = hasDefaultItem ? items.size() - 1 : items.size();
        for (int i = 0; i < count; i++) {
            keys.add(items.get(i).getKey());
        }
        return keys;
    }

    /**
     * Decides whether to drop the last element by its type rather than by hasDefaultItem, and
     * stamps outputKey as the uuid on the stored items themselves before returning them.
     */
    public List getItemsForSource(String outputKey) {
        List result = new ArrayList();
        if (items.isEmpty()) {
            return result;
        }
        int count = items.get(items.size() - 1) instanceof DefaultTaskItem ? items.size() - 1 : items.size();
        for (int i = 0; i < count; i++) {
            TaskItem item = items.get(i);
            item.setUuid(outputKey);
            result.add(item);
        }
        return result;
    }

    /**
     * Returns the live list shared with the adapter; changes made through it are not shown until
     * the adapter is notified.
     */
    public List<TaskItem> getItems() {
        return items;
    }

    public TaskItem getItem(int index) {
        return items.get(index);
    }

    /**
     * Example: [A, B, Add] with hasDefaultItem gives 2; before the first bind, when no add row
     * exists yet, it is one less than the number of real items.
     */
    public int getEffectiveCount() {
        return hasDefaultItem ? items.size() - 1 : items.size();
    }
}
