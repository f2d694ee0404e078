/*
 * Builds the screen for creating or editing one automation task and returns the result as a
 * TaskBean. The screen has three item lists (conditions, results, exit conditions), a title field
 * and mode checkboxes. onCreatePreferences binds the preferences, wires count and index listeners
 * between the lists, then calls initTaskData, which fills the lists from a passed-in bean and
 * snapshots each item as JSON. saveAndFinish checks the screen against those snapshots through
 * hasUnsavedChanges. It then either cancels, or builds the bean, saves or replaces it through
 * AutoTaskDbHelper, and hands it back to the activity.
 */
package com.miui.autotask.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;

import autotask.AutoTaskDbHelper;

import com.google.gson.Gson;
import com.miui.ai.service.OperationListCollectService;
import com.miui.autotask.activity.NewTaskActivity;
import com.miui.autotask.bean.TaskBean;
import com.miui.autotask.suggest.SuggestManager;
import com.miui.autotask.taskitem.BluetoothConnectDeviceConditionItem;
import com.miui.autotask.taskitem.TaskItem;
import com.miui.autotask.view.RecyclerViewPreference;
import com.miui.autotask.view.TextEditPreference;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.autotask.AutoTaskUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import miuix.preference.PreferenceFragment;

/**
 * 新建任务Fragment
 */
public class NewTaskFragment extends PreferenceFragment {
    private RecyclerViewPreference conditionListPreference;
    private RecyclerViewPreference resultListPreference;
    private RecyclerViewPreference exitConditionListPreference;
    private TextEditPreference titlePreference;

    private CheckBoxPreference firstOptionPreference;
    private CheckBoxPreference secondOptionPreference;
    private CheckBoxPreference thirdOptionPreference;
    private CheckBoxPreference exitConditionSwitch;

    private Gson gson;
    /**
     * JSON snapshots of the edited task's items, keyed by item key. They stay null for a new task,
     * so only the edit branch of hasUnsavedChanges reads them.
     */
    private HashMap conditionJsonMap;
    private HashMap resultJsonMap;
    private HashMap exitConditionJsonMap;

    /**
     * 任务编辑时，外部传入taskBean
     */
    private TaskBean taskBean;
    /**
     * Item counts reported by the list count listeners, or set from the bean in initTaskData; both
     * must be above zero before the task can be confirmed.
     */
    private int conditionCount;
    private int resultCount;
    private PreferenceCategory exitConditionCategory;
    private View listView;
    /**
     * Last keyboard state seen by checkKeyboardVisibility, so focus changes fire only on a
     * transition.
     */
    private boolean keyboardVisible = false;
    /**
     * Kept in a field so onPause removes the same listener instance that onResume added.
     */
    private OnGlobalLayoutListener layoutListener = this::checkKeyboardVisibility;

    /**
     * Key-removed callback of the condition list; it removes, rather than adds, the item with the
     * same key from the exit-condition list.
     */
    private void addExitCondition(String str) {
        exitConditionListPreference.removeItemByKey(str);
    }

    /**
     * True as soon as one item reports hasSwitch; an empty list gives false, which makes
     * saveAndFinish store the task as inactive.
     */
    private boolean checkAnyItemWithExitParams(List<TaskItem> list) {
        Iterator<TaskItem> it = list.iterator();
        while (it.hasNext()) {
            if (it.next().hasSwitch()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Count listener of the exit-condition list. The category shows only while the list holds
     * items, and an emptied list also unchecks the exit switch so a checked state without items is
     * not saved.
     */
    private void updateExitConditionVisibility(int count) {
        boolean visible = count > 0;
        exitConditionCategory.setVisible(visible);
        if (!visible) {
            exitConditionSwitch.setChecked(false);
        }
        updateSummary(count);
    }

    /**
     * Maps the first and third checkboxes to a mode value; the second checkbox is not read.
     * Traced: first and third checked gives 5, first only gives 2, third only gives 4, neither
     * gives 0. A null preference counts as unchecked.
     */
    private int getTaskMode() {
        boolean thirdChecked = false;
        boolean firstChecked = firstOptionPreference != null && firstOptionPreference.isChecked();
        if (thirdOptionPreference != null && thirdOptionPreference.isChecked()) {
            thirdChecked = true;
        }
        int mode = 2;
        if (firstChecked) {
            if (!thirdChecked) {
                return mode;
            }
            mode = 5;
            return mode;
        }
        if (!thirdChecked) {
            mode = 0;
            return mode;
        }
        mode = 4;
        return mode;
    }

    // Returns true when nothing has been edited compared with the task passed in
    public boolean hasUnsavedChanges() {
        String taskId;
        String key;
        // For a new task, any title or a positive result or condition counter counts as an edit;
        // the counters are used, not the lists.
        if (taskBean == null) {
            if (!TextUtils.isEmpty(titlePreference.getText())) {
                return false;
            }
            if (resultCount > 0) {
                return false;
            }
            if (conditionCount > 0) {
                return false;
            }
        } else {
            // For an edited task, each list is compared by size, then each current item's JSON
            // against the snapshot under its key. Example: snapshots A,B and current A,C match in
            // size, but the lookup for C returns null, so the result is false. Mode and exit
            // switch are then compared with priority and isActive.
            if (!TextUtils.equals(titlePreference.getText(), taskBean.getRemark())) {
                return false;
            }
            taskId = taskBean.getName();
            List<TaskItem> conditions = conditionListPreference.getItemsForSource(taskId);
            if (conditions.size() != conditionJsonMap.size()) {
                return false;
            }
            for (int i = 0; i < conditions.size(); i++) {
                TaskItem taskItem = conditions.get(i);
                key = taskItem.getKey();
                if (!TextUtils.equals((CharSequence) conditionJsonMap.get(key), gson.toJson(taskItem))) {
                    return false;
                }
            }
            List<TaskItem> results = resultListPreference.getItemsForSource(taskId);
            if (results.size() != resultJsonMap.size()) {
                return false;
            }
            for (int i = 0; i < results.size(); i++) {
                TaskItem taskItem = results.get(i);
                key = taskItem.getKey();
                if (!TextUtils.equals((CharSequence) resultJsonMap.get(key), gson.toJson(taskItem))) {
                    return false;
                }
            }
            List<TaskItem> exitConditions = exitConditionListPreference.getItemsForSource(taskId);
            if (exitConditions.size() != exitConditionJsonMap.size()) {
                return false;
            }
            for (int i = 0; i < exitConditions.size(); i++) {
                TaskItem taskItem = exitConditions.get(i);
                key = taskItem.getKey();
                if (!TextUtils.equals((CharSequence) exitConditionJsonMap.get(key), gson.toJson(taskItem))) {
                    return false;
                }
            }
            if (getTaskMode() != taskBean.getPriority()) {
                return false;
            }
            if (exitConditionSwitch.isChecked() != taskBean.isActive()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enables the activity's confirm action only when both counters are positive, e.g. 1 condition
     * and 0 results keeps it disabled; nothing happens when the host is not a NewTaskActivity.
     */
    private void updateConfirmState() {
        boolean enabled;
        if (resultCount <= 0 || conditionCount <= 0) {
            enabled = false;
        } else {
            enabled = true;
        }
        if (getActivity() instanceof NewTaskActivity) {
            ((NewTaskActivity) getActivity()).setConfirmEnabled(enabled);
        }
    }

    /**
     * Treats the keyboard as shown when more than 15% of the root height lies below the visible
     * frame. With a root height of 2000 and rect.bottom of 1600, 400 > 300, so the title gets edit
     * focus once; falling back under the threshold clears focus once.
     */
    private void checkKeyboardVisibility() {
        Rect rect = new Rect();
        listView.getWindowVisibleDisplayFrame(rect);
        int height = listView.getRootView().getHeight();
        if (((double) (height - rect.bottom)) > ((double) height) * 0.15d) {
            if (!keyboardVisible) {
                keyboardVisible = true;
                if (titlePreference != null) {
                    titlePreference.requestEditFocus();
                }
            }
        } else if (keyboardVisible) {
            keyboardVisible = false;
            if (titlePreference != null) {
                titlePreference.clearEditFocus();
            }
        }
    }

    /**
     * Acts only when SuggestManager classes the time range as a Bluetooth rule. It finds the first
     * Bluetooth-connect condition in the bean and in the given list. If the bean has one and the
     * list has none, the counter keyed by time range plus the bean's address is raised. If both
     * exist with different addresses, the bean's key is raised and the list's key is lowered. No
     * counter changes when the bean has no such condition or the addresses match.
     */
    private void updateBluetoothSuggest(TaskBean taskBean, List<TaskItem> list) {
        if (SuggestManager.isBluetoothRule(taskBean.getTimeRange())) {
            BluetoothConnectDeviceConditionItem taskBluetoothItem = null;
            Iterator<TaskItem> it = taskBean.getConditions().iterator();
            while (true) {
                if (it.hasNext()) {
                    TaskItem next = it.next();
                    if (next instanceof BluetoothConnectDeviceConditionItem) {
                        taskBluetoothItem = (BluetoothConnectDeviceConditionItem) next;
                        break;
                    }
                } else {
                    break;
                }
            }
            BluetoothConnectDeviceConditionItem listBluetoothItem = null;
            if (taskBluetoothItem != null) {
                Iterator<TaskItem> listIterator = list.iterator();
                while (true) {
                    if (listIterator.hasNext()) {
                        TaskItem next = listIterator.next();
                        if (next instanceof BluetoothConnectDeviceConditionItem) {
                            listBluetoothItem = (BluetoothConnectDeviceConditionItem) next;
                            break;
                        }
                    } else {
                        break;
                    }
                }
                if (listBluetoothItem == null) {
                    AutoTaskDbHelper.increaseTaskCount(taskBean.getTimeRange() + taskBluetoothItem.getMacAddress());
                } else if (!TextUtils.equals(listBluetoothItem.getMacAddress(), taskBluetoothItem.getMacAddress())) {
                    AutoTaskDbHelper.increaseTaskCount(taskBean.getTimeRange() + taskBluetoothItem.getMacAddress());
                    AutoTaskDbHelper.decreaseTaskCount(taskBean.getTimeRange() + listBluetoothItem.getMacAddress());
                }
            }
        }
    }

    /**
     * A new task only gets the first and third checkboxes checked, which getTaskMode turns into 5.
     * For an existing bean, the snapshots are taken before the lists are filled, so
     * hasUnsavedChanges compares against the bean as loaded; items sharing a key keep only the
     * last snapshot.
     */
    private void initTaskData() {
        boolean hasExitConditions = false;
        if (taskBean == null) {
            firstOptionPreference.setChecked(true);
            thirdOptionPreference.setChecked(true);
            return;
        }
        gson = new Gson();
        conditionJsonMap = new HashMap();
        resultJsonMap = new HashMap();
        exitConditionJsonMap = new HashMap();
        titlePreference.setText(taskBean.getRemark());
        List<TaskItem> conditions = taskBean.getConditions();
        List<TaskItem> results = taskBean.getActions();
        List<TaskItem> exitConditions = taskBean.getTasks();
        for (int i = 0; i < conditions.size(); i++) {
            TaskItem taskItem = conditions.get(i);
            conditionJsonMap.put(taskItem.getKey(), gson.toJson(taskItem));
        }
        for (int i = 0; i < results.size(); i++) {
            TaskItem taskItem = results.get(i);
            resultJsonMap.put(taskItem.getKey(), gson.toJson(taskItem));
        }
        int size = exitConditions.size();
        for (int i = 0; i < size; i++) {
            TaskItem taskItem = exitConditions.get(i);
            exitConditionJsonMap.put(taskItem.getKey(), gson.toJson(taskItem));
        }
        conditionListPreference.addItems(conditions, true);
        resultListPreference.addItems(results, false);
        exitConditionListPreference.addItems(exitConditions, false);
        // The summary and category follow the exit count the same way
        // updateExitConditionVisibility does; the switch state and list visibility are restored
        // only when exit items exist.
        updateSummary(size);
        if (exitConditions.size() > 0) {
            hasExitConditions = true;
        }
        exitConditionCategory.setVisible(hasExitConditions);
        thirdOptionPreference.setVisible(taskBean.isActive());
        if (hasExitConditions) {
            exitConditionSwitch.setChecked(taskBean.isActive());
            exitConditionListPreference.setVisible(taskBean.isActive());
        }
        // Counters are set directly, not through the setters, so the confirm state is refreshed by
        // the updateConfirmState call that follows initTaskData in onCreatePreferences.
        conditionCount = taskBean.getConditions().size();
        resultCount = taskBean.getActions().size();
        // The first checkbox follows isSecondModeGroup of the stored priority and the second
        // follows isFirstModeGroup.
        firstOptionPreference.setChecked(AutoTaskUtils.isSecondModeGroup(taskBean.getPriority()));
        secondOptionPreference.setChecked(AutoTaskUtils.isFirstModeGroup(taskBean.getPriority()));
        thirdOptionPreference.setChecked(AutoTaskUtils.isThirdModeGroup(taskBean.getPriority()));
    }

    /**
     * A new task is sent to the database helper as a save and then reported to
     * OperationListCollectService; updateTask does the same with replace and update.
     */
    private void saveNewTask(TaskBean taskBean) {
        AutoTaskDbHelper.getInstance().sendSaveTask(taskBean);
        OperationListCollectService.startTaskBeanSave(Application.getInstance(), taskBean);
    }

    private void setConditionCount(int count) {
        conditionCount = count;
        updateConfirmState();
    }

    private void setResultCount(int count) {
        resultCount = count;
        updateConfirmState();
    }

    /**
     * Shows the select-all summary on the exit switch only when more than one exit item exists;
     * with 0 or 1 items it is cleared.
     */
    private void updateSummary(int count) {
        String str;
        Preference preference = exitConditionSwitch;
        if (count > 1) {
            str = getString(R.string.select_all_summary_new);
        } else {
            str = "";
        }
        preference.setSummary(str);
    }

    private void updateTask(TaskBean taskBean) {
        AutoTaskDbHelper.getInstance().sendReplaceTask(taskBean);
        OperationListCollectService.startTaskBeanUpdate(Application.getInstance(), taskBean);
    }

    /**
     * The bean travels under "taskBean", which onCreatePreferences reads back; a null bean makes
     * the screen a new task.
     */
    public static NewTaskFragment newInstance(TaskBean taskBean, boolean canEdit) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("taskBean", taskBean);
        bundle.putBoolean("taskCanEdit", canEdit);
        NewTaskFragment newTaskFragment = new NewTaskFragment();
        newTaskFragment.setArguments(bundle);
        return newTaskFragment;
    }

    /**
     * Same rule as the confirm button: at least one condition and one result.
     */
    public boolean hasConditionsAndResults() {
        if (resultCount <= 0 || conditionCount <= 0) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request codes 102 and 104 go to both the condition and exit-condition lists, and 103 and
        // 105 go to the result list; other codes get only the superclass handling.
        if (requestCode != 102 && requestCode != 104) {
            if (requestCode == 103 || requestCode == 105) {
                resultListPreference.onTaskResult(requestCode, resultCode, intent);
            }
        } else {
            conditionListPreference.onTaskResult(requestCode, resultCode, intent);
            exitConditionListPreference.onTaskResult(requestCode, resultCode, intent);
        }
    }

    public void onCreatePreferences(Bundle bundle, String str) {
        // The bean must be read before initTaskData runs; without arguments taskBean stays null
        // and the screen starts as a new task.
        if (getArguments() != null) {
            taskBean = (TaskBean) getArguments().getSerializable("taskBean");
        }
        setPreferencesFromResource(R.xml.pref_task_add, str);
        conditionListPreference = (RecyclerViewPreference) findPreference("key_condition_list");
        resultListPreference = (RecyclerViewPreference) findPreference("key_result_list");
        exitConditionListPreference = (RecyclerViewPreference) findPreference("key_exit_condition_list");
        titlePreference = (TextEditPreference) findPreference("key_title");
        String defaultModeKey = getString(R.string.mode_default);
        String firstModeKey = getString(R.string.mode_first);
        String thirdModeKey = getString(R.string.mode_third);
        String exitSwitchKey = getString(R.string.exit_condition_switch);
        String exitCategoryKey = getString(R.string.exit_condition_category);
        firstOptionPreference = (CheckBoxPreference) findPreference(defaultModeKey);
        secondOptionPreference = (CheckBoxPreference) findPreference(firstModeKey);
        thirdOptionPreference = (CheckBoxPreference) findPreference(thirdModeKey);
        exitConditionSwitch = (CheckBoxPreference) findPreference(exitSwitchKey);
        exitConditionCategory = (PreferenceCategory) findPreference(exitCategoryKey);
        conditionListPreference.setActivity(getActivity());
        resultListPreference.setActivity(getActivity());
        exitConditionListPreference.setActivity(getActivity());
        // The exit-condition list is not editable and has no default item; its count alone drives
        // the exit category visibility.
        exitConditionListPreference.setEditable(false);
        exitConditionListPreference.setHasDefaultItem(false);
        exitConditionListPreference.setCountListener(this::updateExitConditionVisibility);
        conditionListPreference.setKeyRemovedListener(this::addExitCondition);
        // When a condition item reports its index, that row is refreshed and the same item is
        // passed to the exit-condition list through reportItemIndex.
        conditionListPreference.setItemIndexListener(new RecyclerViewPreference.ItemIndexListener() {
            @Override
            public void onItemIndex(int index) {
                conditionListPreference.refreshItem(index);
                exitConditionListPreference.reportItemIndex(conditionListPreference.getItem(index));
            }
        });
        exitConditionListPreference.setItemIndexListener(new RecyclerViewPreference.ItemIndexListener() {
            @Override
            public void onItemIndex(int index) {
                exitConditionListPreference.refreshItem(index);
            }
        });
        // One provider is shared by the condition and result lists; each call returns a fresh list
        // of all current result items followed by all condition items.
        TaskItemProvider itemProvider = new TaskItemProvider() {
            @Override
            public List<TaskItem> getTaskItems() {
                ArrayList list = new ArrayList();
                list.addAll(resultListPreference.getItems());
                list.addAll(conditionListPreference.getItems());
                return list;
            }
        };
        conditionListPreference.setTaskProvider(itemProvider);
        resultListPreference.setTaskProvider(itemProvider);
        // Count listeners are wired before initTaskData adds items, and updateConfirmState runs
        // last so the button matches the counters set from the bean.
        conditionListPreference.setCountListener(this::setConditionCount);
        resultListPreference.setCountListener(this::setResultCount);
        initTaskData();
        updateConfirmState();
    }

    @Override
    public void onPause() {
        super.onPause();
        View view = listView;
        if (view != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list view is fetched once and cached. The layout listener is added on every resume
        // and removed in onPause, so it is registered only while the fragment is resumed.
        if (listView == null) {
            listView = getListView();
        }
        listView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void saveAndFinish() {
        if (getActivity() != null) {
            // hasUnsavedChanges returns true when nothing differs, so an untouched screen finishes
            // with RESULT_CANCELED (0) and writes nothing.
            if (hasUnsavedChanges()) {
                getActivity().setResult(0);
                getActivity().finish();
                return;
            }
            String title = titlePreference.getText();
            // An empty title falls back to the default task name string.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.task_default_name);
            }
            String taskId = null;
            boolean exitEnabled = false;
            TaskBean bean = this.taskBean;
            // A new task gets a random UUID as its name, which also serves as the source id for
            // collecting list items, and is marked loop-once. An edited task keeps its name and is
            // changed on the same bean object.
            if (bean == null) {
                bean = new TaskBean();
                taskId = UUID.randomUUID().toString();
                bean.setName(taskId);
                bean.setLoopOnce(true);
            } else {
                taskId = bean.getName();
            }
            bean.setRemark(title);
            bean.setPriority(getTaskMode());
            bean.setConditions(conditionListPreference.getItemsForSource(taskId));
            bean.setActions(resultListPreference.getItemsForSource(taskId));
            List<TaskItem> exitConditions = exitConditionListPreference.getItemsForSource(taskId);
            bean.setTasks(exitConditions);
            // The task is active only if an exit item has a switch and the exit switch is checked;
            // an empty exit list always yields inactive.
            if (checkAnyItemWithExitParams(exitConditions) && exitConditionSwitch.isChecked()) {
                exitEnabled = true;
            }
            bean.setActive(exitEnabled);
            // Save or update is chosen by whether a bean was passed in, not by the bean just
            // built.
            if (this.taskBean == null) {
                saveNewTask(bean);
            } else {
                updateBluetoothSuggest(bean, bean.getConditions());
                updateTask(bean);
            }
            // The bean goes back to the activity with RESULT_OK (-1) under the same "taskBean" key
            // used for the arguments.
            Intent intent = new Intent();
            intent.putExtra("taskBean", bean);
            getActivity().setResult(-1, intent);
            getActivity().finish();
        }
    }

    /**
     * Supplies the combined items of the result and condition lists; the implementation in
     * onCreatePreferences builds them anew on each call.
     */
    public interface TaskItemProvider {
        List<TaskItem> getTaskItems();
    }
}
